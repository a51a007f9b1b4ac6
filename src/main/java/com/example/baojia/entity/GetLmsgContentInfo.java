package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 报价下的一条留言，send_time 为毫秒时间串
 */
public class GetLmsgContentInfo implements Serializable {

	private int user_id;
	private String username;
	private String head_img;
	private String msg;
	private String send_time;

	public int getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getMsg() {
		return msg;
	}

	public String getSend_time() {
		return send_time;
	}

}
