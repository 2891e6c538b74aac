/*
 * Reads and writes user and app settings in the app-private SharedPreferences file named
 * "userinfo", with one setter and one getter per key. Each setter opens its own editor, puts one
 * value and commits. Getters give a fixed default when the key was never written: "" for most
 * strings, null for advert_time and topic_time, true for showSound, showShake, remember_name and
 * add_friends, and false for the other booleans. Every instance reads and writes the same named
 * file, so a value written through one instance can be read through another.
 */
package com.galdarix.intelligent.community.attr.interactive;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  用户信息共享存储
 */
public class UserSharePrefence {
	/**
	 * Looked up once in the constructor and reused by every getter and setter.
	 */
	private SharedPreferences sharedPreferences;
	public UserSharePrefence(Context context) {
		sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	/**userId*/
	public void setUserId(String userId){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("userId", userId);
		// commit() blocks the calling thread until the value is written, so each setter is its own
		// disk write.
		editor.commit();
	}
	public String getUserId(){
		return sharedPreferences.getString("userId", "");
	}

	/**communityId*/
	public void setCommunityId(String communityId){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("communityId", communityId);
		editor.commit();
	}
	public String getCommunityIdId(){
		// Reads the key written by setCommunityId.
		return sharedPreferences.getString("communityId", "");
	}

	/**communityName*/
	public void setCommunityName(String communityName){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("communityName", communityName);
		editor.commit();
	}
	public String getCommunityName(){
		return sharedPreferences.getString("communityName", "");
	}
	
	/**userName*/
	public void setUserName(String userName){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("userName", userName);
		editor.commit();
	}
	public String getUserName(){
		return sharedPreferences.getString("userName", "");
	}

	/**nickName*/
	public void setNickName(String nickName){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("nickName", nickName);
		editor.commit();
	}
	public String getNickName(){
		return sharedPreferences.getString("nickName", "");
	}

	/**userPassword*/
	public void setUserPassword(String userPassword){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("userPassword", userPassword);
		editor.commit();
	}
	public String getUserPassword(){
		return sharedPreferences.getString("userPassword", "");
	}

	/**imPassword*/
	public void setIMPassword(String im_pwd){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The stored key is "im_pwd", not the method name.
		editor.putString("im_pwd", im_pwd);
		editor.commit();
	}
	public String getIMPassword(){
		return sharedPreferences.getString("im_pwd", "");
	}

	/**接收提示音*/
	public void setShowSound(boolean show){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("showSound", show);
		editor.commit();
	}
	public boolean getShowSound(){
		// Returns true when nothing has been stored yet, so sound is on by default.
		return sharedPreferences.getBoolean("showSound", true);
	}
	
	/**接收手机震动*/
	public void setShowShake(boolean show){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("showShake", show);
		editor.commit();
	}
	public boolean getShowShake(){
		// Returns true when nothing has been stored yet.
		return sharedPreferences.getBoolean("showShake", true);
	}
	
	/**boot_start*/
	public void setBootStart(boolean start){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("boot_start", start);
		editor.commit();
	}
	public boolean getBootStart(){
		// Returns false when nothing has been stored yet.
		return sharedPreferences.getBoolean("boot_start", false);
	}

	/**record userName*/
	public void setRememberUserName(boolean remember){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("remember_name", remember);
		editor.commit();
	}
	public boolean getRememberUserName(){
		// Returns true when nothing has been stored yet, so the user name is remembered by
		// default.
		return sharedPreferences.getBoolean("remember_name", true);
	}

	/**UhomeToken*/
	public void setUhomeToken(String uhome_token){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("uhome_token", uhome_token);
		editor.commit();
	}
	
	public String getUhomeToken(){
		// Returns "" when no token has been stored.
		return sharedPreferences.getString("uhome_token", "");
	}

	/**游客登录记录*/
	public void setVisitorLogin(boolean isVisitor){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("visitor", isVisitor);
		editor.commit();
	}
	public boolean getVisitorLogin(){
		// Returns false when nothing has been stored yet.
		return sharedPreferences.getBoolean("visitor", false);
	}

	/**广告时间*/
	public void setAdvertTime(String time){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("advert_time", time);
		editor.commit();
	}
	
	public String getAdvertTime(){
		// Returns null, not "", when unset, so callers have to check for null.
		return sharedPreferences.getString("advert_time", null);
	}

	/**话题时间*/
	public void setTopicTime(String time){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("topic_time", time);
		editor.commit();
	}
	
	public String getTopicTime(){
		// Like getAdvertTime, returns null when unset.
		return sharedPreferences.getString("topic_time", null);
	}

	/**添加访客好友*/
	public void setAddFriends(boolean add_friends) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("add_friends", add_friends);
		editor.commit();
	}
	
	public boolean getAddFriends() {
		// Returns true when nothing has been stored yet.
		return sharedPreferences.getBoolean("add_friends", true);
	}

	/**物业商家登录记录*/
	public void setMechantLogin(boolean is_mechant){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_mechant", is_mechant);
		editor.commit();
	}
	public boolean getMechantLogin(){
		// The key is spelled "is_mechant"; a reader has to use the same spelling.
		return sharedPreferences.getBoolean("is_mechant", false);
	}

	/**是否是收费小区*/
	public void setIsPay(boolean isPay){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isPay", isPay);
		editor.commit();
	}
	public boolean getIsPay(){
		// Returns false when nothing has been stored yet.
		return sharedPreferences.getBoolean("isPay", false);
	}
}
