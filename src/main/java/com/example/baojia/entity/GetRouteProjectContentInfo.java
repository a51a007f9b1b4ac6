package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 行程方案（attribute 4）一条
 */
public class GetRouteProjectContentInfo implements Serializable {

	private int bj_id;
	private int user_id;
	private String itinerary;
	private String timer;
	private String flight;
	private String hotel;
	private String visa;
	private String price;
	private String reminder;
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

	public String getFlight() {
		return flight;
	}

	public String getHotel() {
		return hotel;
	}

	public String getVisa() {
		return visa;
	}

	public String getPrice() {
		return price;
	}

	public String getReminder() {
		return reminder;
	}

	public String getAdd_time() {
		return add_time;
	}

}
