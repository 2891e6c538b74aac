/*
 * Builds the password change call. The Request carries the old password, the new one and user_id,
 * and the Response holds only code and msg. getRequestBody sends the three values under their
 * field names, and getAlias ties the result name to the Response class.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 修改密码
 * 
 */
public class ModifyPassword extends HttpParam {

	public ModifyPassword(String oldPassword, String password, String user_id) {
		super("user/2_3/modifyPassword.json", new Request(oldPassword,
				password, user_id), new Response());
	}
	
	public static class Response extends HttpParam.Response{
		private int code;
		private String msg;
	
		public int getCode() {
			return code;
		}
	
		@Override
		public void setCode(int code) {
			this.code = code;
		}
	
		public String getMsg() {
			return msg;
		}
	
		@Override
		public void setMsg(String msg) {
			this.msg = msg;
		}
	
	
		
	}

	public static class Request extends HttpParam.Request {
		private String oldPassword;
		private String password;
		private String user_id;

		public Request(String oldPassword, String password, String user_id) {
			// All three values must be non-empty; if any fails, it only logs and returns, so the
			// body then holds three null values. Nothing here compares the old and new passwords.
			if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password)
					|| TextUtils.isEmpty(user_id)) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.oldPassword = oldPassword;
			this.password = password;
			this.user_id = user_id;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("oldPassword", oldPassword);
			params.put("password", password);
			params.put("user_id", user_id);
			return params;
		}

		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("modifyPassword_result",
					Response.class);
		}
	}

}
