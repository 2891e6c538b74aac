/*
 * Describes one forgot-password call. The constructor hands the superclass the endpoint path, a
 * Request built from the user name, and an empty Response. The Request turns the name into a
 * one-entry body map, and its alias pairs a result name with the Response class, whose setters
 * take code, msg and data.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.community.merchant.attr.api.ForgetPasswordInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 忘记密码
 * 
 */
public class ForgetPassword extends HttpParam {

	public ForgetPassword(String userName) {
		super("user/2_3/forgetPassword.json", new Request(userName),
				new Response());
	}
	
	public static class Response extends HttpParam.Response{
		private int code;
		private String msg;
		private ForgetPasswordInfo data;
	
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

		public ForgetPasswordInfo getData() {
			return data;
		}

		public void setData(ForgetPasswordInfo data) {
			this.data = data;
		}
		
	}

	public static class Request extends HttpParam.Request {
		private String userName;// 帐号

		public Request(String userName) {
			// An empty or null name only logs and returns, leaving userName null; the body then
			// still holds the userName key with a null value.
			if (TextUtils.isEmpty(userName)) {
				Log.d("parserResponse", "invalid parameter!");
				return;
			}
			this.userName = userName;
		}

		@Override
		public Map<String, String> getRequestBody() {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userName", userName);
			return params;
		}
		
		@Override
		public Alias getAlias() {
			return new HttpParam.Alias("forgetPassword_result", Response.class);
		}
	}

}
