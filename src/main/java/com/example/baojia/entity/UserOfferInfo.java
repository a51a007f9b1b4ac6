package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：用户报价列表
 */
public class UserOfferInfo implements Serializable {

	private int code;
	private String message;
	private List<UserOfferContentInfo> content;

	public int getCode() {
		return code;
	}

	public List<UserOfferContentInfo> getContent() {
		return content;
	}

}
