package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：机票方案列表
 */
public class GetAirProjectInfo implements Serializable {

	private int code;
	private String message;
	private List<GetAirProjectContentInfo> content;

	public List<GetAirProjectContentInfo> getContent() {
		return content;
	}

}
