/*
 * Serializable delivery address record whose accessors are named differently from the fields they
 * touch: getAddress_id reads id, getAddress_name reads trueName, getAddress_mobile reads
 * telephone, getAddress_detail reads area_info and getAddress_default reads defaultStatus, while
 * area_id and area_name keep matching names.
 */
package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 收货地址信息
 *
 */
public class ReceiveAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 收货地址ID */
    private long id;

    /** 收货人 */
    private String trueName;

    /** 联系方式 */
    private String telephone;

    /** 收货地址 */
    private String area_info;

    /** 是否是默认地址 1:是 0:否 */
    private int defaultStatus;

    /** 城市ID*/
    private long area_id;

    /** 城市名称*/
    private String area_name;
    
    /**
     * Code resolving properties through accessors sees address_id, while code reading fields sees
     * id; renaming either side changes which name that code observes.
     */
    public long getAddress_id() {
        return id;
    }

    public void setAddress_id(long address_id) {
        this.id = address_id;
    }

    public String getAddress_name() {
        return trueName;
    }

    public void setAddress_name(String address_name) {
        this.trueName = address_name;
    }

    public String getAddress_mobile() {
        return telephone;
    }

    public void setAddress_mobile(String address_mobile) {
        this.telephone = address_mobile;
    }

    public String getAddress_detail() {
        return area_info;
    }

    public void setAddress_detail(String address_detail) {
        this.area_info = address_detail;
    }

    /**
     * An address whose flag was never set reports 0, the non-default value in the field's comment.
     */
    public int getAddress_default() {
        return defaultStatus;
    }

    public void setAddress_default(int address_default) {
        this.defaultStatus = address_default;
    }

    public long getArea_id() {
        return area_id;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}
