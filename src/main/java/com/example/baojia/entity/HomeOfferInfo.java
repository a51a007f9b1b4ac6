package com.example.baojia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回：首页报价列表
 */
public class HomeOfferInfo implements Serializable {

	private int code;
	private String message;
	private List<HomeOfferContentInfo> content;

	public List<HomeOfferContentInfo> getContent() {
		return content;
	}

}
