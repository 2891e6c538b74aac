/*
 * Serializable holder for an integer monitor value and a community monitor user name and password,
 * with plain accessors only.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

public class UserMonitorInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to 0; the class gives its values no meaning.
	 */
	private int monitor;
	private String community_monitor_user;
	private String community_monitor_password;

	public int getMonitor() {
		return monitor;
	}

	public void setMonitor(int monitor) {
		this.monitor = monitor;
	}

	public String getCommunity_monitor_user() {
		return community_monitor_user;
	}

	public void setCommunity_monitor_user(String community_monitor_user) {
		this.community_monitor_user = community_monitor_user;
	}

	public String getCommunity_monitor_password() {
		return community_monitor_password;
	}

	public void setCommunity_monitor_password(
			String community_monitor_password) {
		this.community_monitor_password = community_monitor_password;
	}

}
