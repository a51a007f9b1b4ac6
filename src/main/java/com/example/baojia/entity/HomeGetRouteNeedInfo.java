package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 服务器返回：按 id 查到的一条报价（findBj）
 */
public class HomeGetRouteNeedInfo implements Serializable {

	private int code;
	private String message;
	private GetRouteNeedContentInfo content;

	public GetRouteNeedContentInfo getContent() {
		return content;
	}

}
