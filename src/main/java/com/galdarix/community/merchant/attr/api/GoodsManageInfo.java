/*
 * Serializable per-item record for a merchant's goods list: identity, name, brand, photo, status,
 * price, stock, points, details, click count, deletability and modification time, plus a selection
 * flag. Every accessor reads or writes one field directly, with no validation, conversion or
 * derived value, so the object carries exactly what the caller put in. Unset int and double fields
 * read as 0, boolean ones as false and String ones as null, and callers receive these as ordinary
 * values rather than as absent ones.
 */
package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 商家商品管理结果
 */
public class GoodsManageInfo implements Serializable {
	/**
	 * Kept fixed at 1; changing it makes instances serialized under the old value fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
    private int award_points;
    /**
     * Initialized to false, so every new item begins unselected until setSelected(true) is called.
     */
    private boolean isSelected = false;

    public int getAward_points() {
        return award_points;
    }

    public void setAward_points(int award_points) {
        this.award_points = award_points;
    }

    /**
     * The is/set prefixes make the bean property name selected, not isSelected, for any code that
     * works through JavaBean accessors.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /** 商品ID*/
    private String goods_id;

    /** 商品名称*/
    private String goods_name;

    /** 商品品牌名称*/
    private String goods_brand_name;

    /** 商品主图路径*/
    private String goods_photo_url;

    /** 商品主图ID*/
    private String goods_main_photo_id;

    /** 商品状态  0下架，待提交 ；1正常，审核通过； 2审核中；3审核失败； 4等待审核*/
    private int goods_status;

    /** 商品销售价格（人民币）*/
    private double goods_price;

    /** 商品总库存*/
    private int goods_total;

    /**海币价格**/
    private int consumption_points;

    /**商品存储信息**/
    private String seo_keywords;

    /**商品详情**/
    private String goods_details;

    /**
     * 商品点击量
     */
    private int goods_click;

    /**
     * 删除标识 true可删除
     */
    private boolean deleteStatus;

    /**
     * 修改时间
     */
    private String modifyTime;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * An item whose status was never set reports 0, the first code in the field's status list.
     */
    public int getGoods_status() {
        return goods_status;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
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

    public String getGoods_photo_url() {
        return goods_photo_url;
    }

    public void setGoods_photo_url(String goods_photo_url) {
        this.goods_photo_url = goods_photo_url;
    }

    public String getGoods_main_photo_id() {
        return goods_main_photo_id;
    }

    public void setGoods_main_photo_id(String goods_main_photo_id) {
        this.goods_main_photo_id = goods_main_photo_id;
    }

    /**
     * Price is held as a double and returned unrounded; no currency formatting or scale is applied
     * here.
     */
    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(int goods_total) {
        this.goods_total = goods_total;
    }

    public int getConsumption_points() {
        return consumption_points;
    }

    public void setConsumption_points(int consumption_points) {
        this.consumption_points = consumption_points;
    }

    public String getSeo_keywords() {
        return seo_keywords;
    }

    public void setSeo_keywords(String seo_keywords) {
        this.seo_keywords = seo_keywords;
    }

    public String getGoods_details() {
        return goods_details;
    }

    public void setGoods_details(String goods_details) {
        this.goods_details = goods_details;
    }

    public int getGoods_click() {
        return goods_click;
    }

    public void setGoods_click(int goods_click) {
        this.goods_click = goods_click;
    }

    /**
     * Defaults to false, so an item counts as not deletable unless a caller sets this explicitly.
     */
    public boolean isDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    /**
     * Held as a plain String; no date parsing or format check happens in this class.
     */
    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
