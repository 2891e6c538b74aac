/*
 * Serializable snapshot of a merchant centre profile: user name, points, community and area, store
 * identity, contact details, category, legal-owner and licence data, service hours, logo and an IM
 * password. Each getter returns one field as stored and each setter overwrites one field, with no
 * validation, copying or derived values. Most setters use the lower-case set prefix, but those for
 * the IM password, user name, integral and token start with a capital S, so code that finds
 * setters by the JavaBean set pattern will not see them and must call them directly. Unset Strings
 * read null and unset ints read 0.
 */
package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 商家中心信息
 *
 */
public class SellerInit implements Serializable {
	/**
	 * Kept at 1; a change makes previously serialized instances unreadable with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/** 用户名*/
	private String userName;
	
	/** 积分*/
	private int integral;
	

	/** 社区id*/
	private String community_id;
	
	/** 社区名称*/
	private String community_name;
	
	/** 会员app平台 token*/
	private String uhome_token;

	/** 行政区域id*/
	private String area_id;
	
	/** 行政区域名称*/
	private String area_name;
	
	/** 商家id*/
	private String store_id;
	
	/** 商家名称*/
	private String store_name;

	/** 商家地址*/
	private String store_address;

	/** 商家电话*/
	private String store_telephone;

	/** 商家email*/
	private String seller_email;

	/** 商家帐号*/
	private String account;

	/** 商家状态*/
	private int store_status;

	/** 商家类别ID*/
	private String sc_id;

	/** 商家类别 名称*/
	private String store_classname;

	/** 商家类别认证 授权服务*/
	private int agree;

	/**
	 * 经营主体
	 */
	private String parent_id;
	
	/**
	 * 商家法人
	 */
	private String store_ower;
	
	/**
	 * 商家法人身份证
	 */
	private String store_ower_card;
	
	/**
	 * 商家上门服务 标示
	 */
	private int room_service;
	
	/**
	 * 身份证图片
	 */
	private String card;
	
	/**
	 * 营业执照图片
	 */
	private String store_license;
	
	/**
	 * 商家服务开始时间
	 */
	private String service_start_time;
	
	/**
	 * 商家服务结束时间
	 */
	private String service_end_time;
	
	/**
	 * 商家简介
	 */
	private String store_info;
	
	/**
	 * 商家Logo链接
	 */
	private String store_logo_url;
	
	/**
	 *商家Logo
	 */
	private String store_logo;
	
	/**
	 * 商家 账号
	 */
	private String user_id;
	
	
	/**
	 * 商家邮政编码
	 */
	private String store_zip;
    
	/**
	 * 商家 身份证id
	 */
	private String card_id;
	
	/**
	 * 营业执照id
	 */
	private String store_license_id;
	
    /**
     * Read through getIM_pwd and written through SetIM_pwd, whose names do not follow the field's
     * lower-case spelling.
     */
    private String im_pwd;
	
	public String getIM_pwd() {
		return im_pwd;
	}

	/**
	 * The capital S keeps this out of the JavaBean set pattern, so it is only reached by a direct
	 * call.
	 */
	public void SetIM_pwd(String pwd) {
		this.im_pwd = pwd;
	}
	
	public  String getUserName() {
		return userName;
	}
	/**
	 * Uses the same capital-S naming as SetIM_pwd, so a bean-based mapper will not populate
	 * userName through it.
	 */
	public void SetUserName(String userName){
		this.userName = userName;
	}
	
	public  int getIntegral() {
		return integral;
	}
	/**
	 * Also starts with a capital S; an integral never passed in here stays at 0.
	 */
	public void SetIntegral(int integral){
		this.integral = integral;
	}
	
	public  String getUhome_token() {
		return uhome_token;
	}
	/**
	 * Capital-S setter whose parameter is named token; the value is stored unchanged in
	 * uhome_token.
	 */
	public void SetUhome_token(String token){
		this.uhome_token = token;
	}

	
	public String getSc_id() {
		return sc_id;
	}
	
	public String getCard_id(){
		return card_id;
	}

	public String getStore_license_id() {
		return store_license_id;
	}

	public void setSc_id(String scId) {
		this.sc_id = scId;
	}

	public void setCard_id(String cardId) {
		this.card_id = cardId;
	}

	public void setStore_license_id(String storeLicenseId) {
		this.store_license_id = storeLicenseId;
	}
	
	/**
	 * Flag held as an int; it reads 0 when unset, and no allowed values are enforced.
	 */
	public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Stored as an int, like the store status in AlipayUpdateInfo, but this class holds it
	 * alongside the full profile.
	 */
	public int getStore_status() {
		return store_status;
	}

	public void setStore_status(int store_status) {
		this.store_status = store_status;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}


	public String getStore_ower() {
		return store_ower;
	}

	public void setStore_ower(String store_ower) {
		this.store_ower = store_ower;
	}
	
	public String getStore_ower_card() {
		return store_ower_card;
	}

	public void setStore_ower_card(String ower_card) {
		this.store_ower_card = ower_card;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	/**
	 * Area id is a String here, while ReceiveAddress keeps its area_id as a long, so values moving
	 * between the two need conversion by the caller.
	 */
	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_classname() {
		return store_classname;
	}

	public void setStore_classname(String store_classname) {
		this.store_classname = store_classname;
	}

	public String getStore_address() {
		return store_address;
	}

	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}

	public String getStore_zip() {
		return store_zip;
	}

	public void setStore_zip(String store_zip) {
		this.store_zip = store_zip;
	}
	
	/**
	 * Card and card_id are independent fields; setting the picture does not touch the id, and
	 * setting the id does not touch the picture.
	 */
	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getStore_license() {
		return store_license;
	}

	public void setStore_license(String store_license) {
		this.store_license = store_license;
	}

	public String getStore_telephone() {
		return store_telephone;
	}

	public void setStore_telephone(String store_telephone) {
		this.store_telephone = store_telephone;
	}

	public String getSeller_email() {
		return seller_email;
	}

	public void setSeller_email(String seller_email) {
		this.seller_email = seller_email;
	}
	
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
	/**
	 * Int flag with no range check; reads 0 until set.
	 */
	public int getRoom_service() {
		return room_service;
	}

	public void setRoom_service(int room_service) {
		this.room_service = room_service;
	}

	/**
	 * Start and end times are plain Strings; nothing here parses them or checks that the start
	 * comes before the end.
	 */
	public String getService_start_time() {
		return service_start_time;
	}

	public void setService_start_time(String service_start_time) {
		this.service_start_time = service_start_time;
	}

	public String getService_end_time() {
		return service_end_time;
	}

	public void setService_end_time(String service_end_time) {
		this.service_end_time = service_end_time;
	}
	
	public String getStore_info() {
		return store_info;
	}

	public void setStore_info(String store_info) {
		this.store_info = store_info;
	}
	
	/**
	 * Logo link and logo are separate fields, and setting one never changes the other.
	 */
	public String getStore_logo_url() {
		return store_logo_url;
	}

	public void setStore_logo_url(String store_logo_url) {
		this.store_logo_url = store_logo_url;
	}

	public String getStore_logo() {
		return store_logo;
	}

	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}
}
