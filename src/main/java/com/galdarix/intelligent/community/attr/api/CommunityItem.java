package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

/**
 * 小区
 */
public class CommunityItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String community_id;
	private String community_name;

	public String getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}
}
