package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 服务器返回：用户信息（getUser / findUser）
 */
public class Userinfo implements Serializable {

	private int code;
	private String message;
	private UserInfoContentInfo content;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public UserInfoContentInfo getContent() {
		return content;
	}

}
