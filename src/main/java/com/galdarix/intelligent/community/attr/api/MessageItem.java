package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 消息列表项（界面未读取其字段）
 */
public class MessageItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
