package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：留言列表
 */
public class GetLmsgInfo implements Serializable {

	private int code;
	private String message;
	private List<GetLmsgContentInfo> content;

	public int getCode() {
		return code;
	}

	public List<GetLmsgContentInfo> getContent() {
		return content;
	}

}
