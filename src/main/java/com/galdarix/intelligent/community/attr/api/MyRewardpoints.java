package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 积分记录（界面未读取其字段）
 */
public class MyRewardpoints implements Serializable {
	private static final long serialVersionUID = 1L;
}
