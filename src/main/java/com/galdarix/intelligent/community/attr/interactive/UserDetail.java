package com.galdarix.intelligent.community.attr.interactive;

/**
 * 用户资料（用户表 user 中保存）
 */
public class UserDetail {
	private String user_id;
	private String mobile;
	private String sex;
	private String trueName;
	private String nick_name;
	private String user_img;
	private String work;
	private String habit;
	private String province;
	private String city;
	private String district;
	private String community;
	private String area;
	private String building;
	private String unit;
	private String floor;
	private String room;
	private String union_id;
	private String community_id;
	private String room_id;
	private String district_id;
	private String address;
	private int islogin;
	private String owner_name;
	private String province_id;
	private String city_id;
	private int status;
	private boolean isService;

	public UserDetail(String user_id, String mobile, String sex, String trueName, String nick_name,
			String user_img, String work, String habit, String province, String city, String district,
			String community, String area, String building, String unit, String floor, String room,
			String union_id, String community_id, String room_id, String district_id, String address,
			int islogin, String owner_name, String province_id, String city_id, int status,
			boolean isService) {
		this.user_id = user_id;
		this.mobile = mobile;
		this.sex = sex;
		this.trueName = trueName;
		this.nick_name = nick_name;
		this.user_img = user_img;
		this.work = work;
		this.habit = habit;
		this.province = province;
		this.city = city;
		this.district = district;
		this.community = community;
		this.area = area;
		this.building = building;
		this.unit = unit;
		this.floor = floor;
		this.room = room;
		this.union_id = union_id;
		this.community_id = community_id;
		this.room_id = room_id;
		this.district_id = district_id;
		this.address = address;
		this.islogin = islogin;
		this.owner_name = owner_name;
		this.province_id = province_id;
		this.city_id = city_id;
		this.status = status;
		this.isService = isService;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getHabit() {
		return habit;
	}

	public void setHabit(String habit) {
		this.habit = habit;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIslogin() {
		return islogin;
	}

	public void setIslogin(int islogin) {
		this.islogin = islogin;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isService() {
		return isService;
	}
}
