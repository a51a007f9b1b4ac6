package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 搜索结果的一条报价，attribute 1-4 为报价类型
 */
public class SearchContentInfo implements Serializable {

	private int bj_id;
	private int attribute;
	private String title;
	private String details;
	private String add_time;

	public int getBj_id() {
		return bj_id;
	}

	public int getAttribute() {
		return attribute;
	}

	public String getTitle() {
		return title;
	}

	public String getDetails() {
		return details;
	}

	public String getAdd_time() {
		return add_time;
	}

}
