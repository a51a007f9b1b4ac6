package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 服务器返回：发布报价结果
 */
public class SendAirNeedInfo implements Serializable {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

}
