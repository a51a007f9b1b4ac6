package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 服务器返回：意见反馈结果
 */
public class FeedBackInfo implements Serializable {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

}
