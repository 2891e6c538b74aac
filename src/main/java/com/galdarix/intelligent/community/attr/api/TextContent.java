package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 文本内容（公告、协议、说明）
 */
public class TextContent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String textContent;

	public String getTextContent() {
		return textContent;
	}
}
