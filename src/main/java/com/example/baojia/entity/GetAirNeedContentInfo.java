package com.example.baojia.entity;

import java.io.Serializable;

/**
 * 机票需求（attribute 1）一条
 */
public class GetAirNeedContentInfo implements Serializable {

	private int bj_id;
	private int user_id;
	private String start;
	private String end;
	private String need_time;
	private String need_num;
	private int grades;
	private String need_price;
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

	public String getNeed_time() {
		return need_time;
	}

	public String getNeed_num() {
		return need_num;
	}

	public int getGrades() {
		return grades;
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
