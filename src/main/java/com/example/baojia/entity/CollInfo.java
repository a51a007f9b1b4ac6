package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：我的收藏列表
 */
public class CollInfo implements Serializable {

	private int code;
	private String message;
	private List<CollContentInfo> content;

	public List<CollContentInfo> getContent() {
		return content;
	}

}
