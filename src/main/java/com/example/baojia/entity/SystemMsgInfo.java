package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：系统消息列表
 */
public class SystemMsgInfo implements Serializable {

	private int code;
	private String message;
	private List<SystemMsgContentInfo> content;

	public List<SystemMsgContentInfo> getContent() {
		return content;
	}

}
