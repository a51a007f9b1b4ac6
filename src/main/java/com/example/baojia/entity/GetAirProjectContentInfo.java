package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 机票方案（attribute 2）一条
 */
public class GetAirProjectContentInfo implements Serializable {

	private int bj_id;
	private int user_id;
	private String start;
	private String end;
	private String offer_time;
	private String have_num;
	private int grades;
	private String price;
	private String remark;
	private String add_time;

	public int getBj_id() {
		return bj_id;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getOffer_time() {
		return offer_time;
	}

	public String getHave_num() {
		return have_num;
	}

	public int getGrades() {
		return grades;
	}

	public String getPrice() {
		return price;
	}

	public String getRemark() {
		return remark;
	}

	public String getAdd_time() {
		return add_time;
	}

}
