/*
 * Serializable carrier for one int store status; an instance whose setter was never called reports
 * 0, Java's default for int fields.
 */
package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 返回结果包括 store_status
 */
public class AlipayUpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
     * 商家状况
     */
    private int store_status;

    public int getStore_status() {
        return store_status;
    }

    public void setStore_status(int store_status) {
        this.store_status = store_status;
    }

}
