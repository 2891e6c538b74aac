/*
 * Serializable snapshot of a user's reward point total, sign-in day count and latest sign-in
 * value. That value stays a string and is never parsed here. Both counters start at 0.
 */
package com.galdarix.intelligent.community.attr.api;

import java.io.Serializable;

public class MyRewardpointAndSignin implements Serializable{
	private static final long serialVersionUID = 1L;
	private String latest_signin;
	private int reward_points=0;
	private int sign_days=0;
	public String getLatest_signin() {
		return latest_signin;
	}
	public void setLatest_signin(String latest_signin) {
		this.latest_signin = latest_signin;
	}
	public int getReward_points() {
		return reward_points;
	}
	public void setReward_points(int reward_points) {
		this.reward_points = reward_points;
	}
	public int getSign_days() {
		return sign_days;
	}
	public void setSign_days(int sign_days) {
		this.sign_days = sign_days;
	}
}
