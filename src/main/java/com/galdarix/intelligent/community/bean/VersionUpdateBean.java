package com.galdarix.intelligent.community.bean;

import java.io.Serializable;

/**
 * 商家版的版本更新信息（androidVersion/getAndroidVersionStore.json）
 */
public class VersionUpdateBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String msg;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String version_name;
		private String url;

		public String getVersion_name() {
			return version_name;
		}

		public String getUrl() {
			return url;
		}
	}
}
