package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 图片（原图和缩略图）
 */
public class PictureItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String original;
	private String thumbnail;

	public String getOriginal() {
		return original;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
