package com.galdarix.community.merchant.attr.api;

import java.io.Serializable;

/**
 * 商家注册的结果（界面未读取其字段）
 */
public class RegisterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
