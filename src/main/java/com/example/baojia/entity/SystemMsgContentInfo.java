package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 一条系统消息
 */
public class SystemMsgContentInfo implements Serializable {

	private String title;
	private String msg;
	private String add_time;

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getAdd_time() {
		return add_time;
	}

}
