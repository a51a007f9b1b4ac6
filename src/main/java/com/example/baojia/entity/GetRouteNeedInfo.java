package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：行程需求列表
 */
public class GetRouteNeedInfo implements Serializable {

	private int code;
	private String message;
	private List<GetRouteNeedContentInfo> content;

	public List<GetRouteNeedContentInfo> getContent() {
		return content;
	}

}
