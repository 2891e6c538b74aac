/*
 * Serializable result holder bundling a key, an SMS verification code and an int expiry for that
 * key; it only stores and returns these values without checks, so null strings pass through
 * unchanged.
 */
package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 商城忘记密码返回结果
 */
public class ForgetPasswordInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
     * 密钥
     */
    private String key;

    /**
     * 短信验证码
     */
    private String smsVerifyCode;

    /**
     * Key过期时间
     */
    private int expireTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSmsVerifyCode() {
        return smsVerifyCode;
    }

    public void setSmsVerifyCode(String smsVerifyCode) {
        this.smsVerifyCode = smsVerifyCode;
    }

    public int getExpireTime() {
        return expireTime;
    }

    /**
     * No range check is made, so zero or negative values are stored as given.
     */
    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }
}
