package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 用户住址
 */
public class UserAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String province;
	private String province_id;
	private String city;
	private String city_id;
	private String district;
	private String district_id;
	private String community;
	private String community_id;
	private String area;
	private String building;
	private String unit;
	private String floor;
	private String room;
	private String room_id;
	private String union_id;
	private String address;

	public String getProvince() {
		return province;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity() {
		return city;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getDistrict() {
		return district;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getCommunity() {
		return community;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public String getArea() {
		return area;
	}

	public String getBuilding() {
		return building;
	}

	public String getUnit() {
		return unit;
	}

	public String getFloor() {
		return floor;
	}

	public String getRoom() {
		return room;
	}

	public String getRoom_id() {
		return room_id;
	}

	public String getUnion_id() {
		return union_id;
	}

	public String getAddress() {
		return address;
	}
}
