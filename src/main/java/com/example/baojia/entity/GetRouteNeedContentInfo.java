package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 行程需求（attribute 3）一条
 */
public class GetRouteNeedContentInfo implements Serializable {

	private int bj_id;
	private int user_id;
	private String itinerary;
	private String timer;
	private String need_price;
	private String remark;
	private String add_time;

	public int getBj_id() {
		return bj_id;
	}

	public String getItinerary() {
		return itinerary;
	}

	public String getTimer() {
		return timer;
	}

	public String getNeed_price() {
		return need_price;
	}

	public String getRemark() {
		return remark;
	}

	public String getAdd_time() {
		return add_time;
	}

}
