package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 用户住址文字（界面未读取其字段）
 */
public class UserAddressString implements Serializable {
	private static final long serialVersionUID = 1L;
}
