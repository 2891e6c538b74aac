/*
 * Wraps one private SharedPreferences file named "merchantInfo" that holds the signed-in
 * merchant's ids, name and password, plus login, status and review flags. Each setter opens its
 * own editor, writes one key and commits synchronously on the calling thread, so the value is on
 * disk when the setter returns. Each getter reads the same key with a fixed default. Every
 * instance opens the same underlying file, so a write through one instance is seen by reads
 * through another.
 */
package com.galdarix.community.merchant.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MerchantSharePrefence {
    /**
     * Bound once in the constructor from the given Context, and every accessor reads or writes
     * through it.
     */
    private SharedPreferences sharedPreferences;
    
    public MerchantSharePrefence(Context context) {
        sharedPreferences = context.getSharedPreferences("merchantInfo", Context.MODE_PRIVATE);
    }
    
    /**
     * 设置商家Id
     * @param merchantId
     */
    public void setMerchantId(String merchantId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("merchantId", merchantId);
        // commit() blocks until the write finishes, and its boolean success result is dropped
        // here.
        editor.commit();
    }
    
    /**
     * 获取商家Id
     * @return
     */
    public String getMerchantId() {
        // Returns the empty string, not null, when no merchant id has been saved.
        return sharedPreferences.getString("merchantId", "");
    }
    
    /**
     * 设置商家小区Id
     * @param communityId
     */
    public void setMerchantCommunityId(String communityId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("communityId", communityId);
        editor.commit();
    }
    
    /**
     * 获取商家小区Id
     * @return
     */
    public String getMerchantCommunityId() {
        // Key strings must match their setter exactly, so "communityId" here pairs only with
        // setMerchantCommunityId.
        return sharedPreferences.getString("communityId", "");
    }
    /**
     * 设置商家 店铺id
     * @param storeId
     */
    public void setStoreId(String storeId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("storeId", storeId);
        editor.commit();
    }
    
    /**
     * 获取店铺id
     * @return
     */
    public String getStoreId() {
        return sharedPreferences.getString("storeId", "");
    }
    
    /**
     * 设置商家名称
     * @param merchantName
     */
    public void setMerchantName(String merchantName) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("merchantName", merchantName);
        editor.commit();
    }
    
    /**
     * 获取商家名称
     * @return
     */
    public String getMerchantName() {
        return sharedPreferences.getString("merchantName", "");
    }
    
    /**
     * 设置商家密码
     * @param merchantPassword
     */
    public void setMerchantPassword(String merchantPassword) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("merchantPassword", merchantPassword);
        editor.commit();
    }
    
    /**
     * 获取商家密码
     * @return
     */
    public String getMerchantPassword() {
        return sharedPreferences.getString("merchantPassword", "");
    }

	/**
	 * 记住商家账号
	 * @param rememberName
	 */
	public void setRememberMerchantName(boolean rememberName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("remember_name",rememberName);
		editor.commit();
	}

	/**
	 * 获取是否记住商家账号
	 * @return
	 */
	public boolean getRememberMerchantName() {
		// Defaults to true, so the account name counts as remembered until
		// setRememberMerchantName(false) has been stored.
		return sharedPreferences.getBoolean("remember_name",true);
	}
    
    /**
     * 设置是否登陆成功
     * @param isLogin
     */
    public void setIsLogin(boolean isLogin) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }
    
    /**
     * 获取是否登陆成功
     * @return
     */
    public boolean getIsLogin() {
        // Defaults to false, so a fresh install reads as logged out. BaseActivity writes false
        // here when the store comes back with status 3.
        return sharedPreferences.getBoolean("isLogin", false);
    }
    
    /**
     * 设置商家状态
     * @param merchantStatus
     */
    public void setMerchantStatus(int merchantStatus) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("merchant_status", merchantStatus);
        editor.commit();
    }
    
    /**
     * 获取商家状态
     * @return
     */
    public int getMerchantStatus() {
        // Falls back to 0 when no status has been stored under "merchant_status".
        return sharedPreferences.getInt("merchant_status", 0);
    }
    
    /**
     * 设置是否为通过状态
     * @param isPass
     */
    public void setIsPass(boolean isPass) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ispass", isPass);
        editor.commit();
    }
    
    /**
     * 获取是否为通过状态
     * @return
     */
    public boolean getIsPass() {
        // Defaults to false until setIsPass stores a value under "ispass".
        return sharedPreferences.getBoolean("ispass", false);
    }
 }
