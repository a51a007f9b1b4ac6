package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：行程方案列表
 */
public class GetRouteProjectInfo implements Serializable {

	private int code;
	private String message;
	private List<GetRouteProjectContentInfo> content;

	public List<GetRouteProjectContentInfo> getContent() {
		return content;
	}

}
