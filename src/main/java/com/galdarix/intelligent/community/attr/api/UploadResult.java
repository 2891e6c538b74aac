package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 上传文件的结果
 */
public class UploadResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String url;
	private String folder_name;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getFolder_name() {
		return folder_name;
	}
}
