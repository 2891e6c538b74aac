/*
 * Serializable holder for one string field, add_friends, with a getter and setter and no other
 * logic.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

public class ModuleInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String add_friends;

	public String getAdd_friends() {
		return add_friends;
	}

	public void setAdd_friends(String add_friends) {
		this.add_friends = add_friends;
	}
}
