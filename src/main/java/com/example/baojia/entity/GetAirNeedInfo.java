package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：机票需求列表
 */
public class GetAirNeedInfo implements Serializable {

	private int code;
	private String message;
	private List<GetAirNeedContentInfo> content;

	public List<GetAirNeedContentInfo> getContent() {
		return content;
	}

}
