package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 话题类型（1.0 接口；界面未读取其字段）
 */
public class ArticleType implements Serializable {
	private static final long serialVersionUID = 1L;
}
