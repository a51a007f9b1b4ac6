package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 用户信息，qq_show 0 显示 QQ，1 隐藏
 */
public class UserInfoContentInfo implements Serializable {

	private int user_id;
	private String username;
	private String head_img;
	private String qq;
	private int qq_show;
	private String introduction;

	public int getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getQq() {
		return qq;
	}

	public int getQq_show() {
		return qq_show;
	}

	public String getIntroduction() {
		return introduction;
	}

}
