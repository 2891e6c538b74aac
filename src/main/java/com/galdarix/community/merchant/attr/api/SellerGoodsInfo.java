/*
 * Serializable per-item record for a merchant's goods listing: identity, photo, name, brand, type
 * name, price, points, sales count, clicks, status, details and share reward points. Each accessor
 * passes one field straight through, with no validation or derived value, and unset numbers read
 * as 0 while unset strings read as null. It shares many field names with the goods management
 * record in the same package but keeps its own copies, so an instance of one type cannot be used
 * where the other is expected.
 */
package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 商家商品管理数据
 */
public class SellerGoodsInfo implements Serializable {
	/**
	 * Fixed at 1; altering it breaks deserialization of instances written with the previous value.
	 */
	private static final long serialVersionUID = 1L;
	/**
     * 商品ID
     */
    private String goods_id;

    private String goods_photo_url;

    private String goods_name;
    
    private String goods_brand_name;

    /**
     * Held as a double and returned exactly as stored, with no rounding or currency scale.
     */
    private double goods_price;

    private int consumption_points;

    private String goods_typename;

    private int goods_salenum;
    
    private int goods_click;

    /**
     * No status codes are defined in this class; an unset value reads 0.
     */
    private int goods_status;

    private String goods_details;
    
    /**
     * 分享返回积分
     */
    private int award_points;

    /**
     * Like the other int counters here, reads 0 until set; negative values are stored without
     * complaint.
     */
    public int getAward_points() {
        return award_points;
    }

    public void setAward_points(int award_points) {
        this.award_points = award_points;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_photo_url() {
        return goods_photo_url;
    }

    public void setGoods_photo_url(String goods_photo_url) {
        this.goods_photo_url = goods_photo_url;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_brand_name() {
        return goods_brand_name;
    }

    public void setGoods_brand_name(String goods_brand_name) {
        this.goods_brand_name = goods_brand_name;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public int getConsumption_points() {
        return consumption_points;
    }

    public void setConsumption_points(int consumption_points) {
        this.consumption_points = consumption_points;
    }

    public String getGoods_typename() {
        return goods_typename;
    }

    public void setGoods_typename(String goods_typename) {
        this.goods_typename = goods_typename;
    }

    public int getGoods_salenum() {
        return goods_salenum;
    }

    public void setGoods_salenum(int goods_salenum) {
        this.goods_salenum = goods_salenum;
    }

    public int getGoods_click() {
        return goods_click;
    }

    public void setGoods_click(int goods_click) {
        this.goods_click = goods_click;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public String getGoods_details() {
        return goods_details;
    }

    public void setGoods_details(String goods_details) {
        this.goods_details = goods_details;
    }
}
