package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：搜索结果列表
 */
public class SearchInfo implements Serializable {

	private int code;
	private String message;
	private List<SearchContentInfo> content;

	public List<SearchContentInfo> getContent() {
		return content;
	}

}
