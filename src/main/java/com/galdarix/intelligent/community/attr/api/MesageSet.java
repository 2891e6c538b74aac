package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 消息接收设置（界面未读取其字段）
 */
public class MesageSet implements Serializable {
	private static final long serialVersionUID = 1L;
}
