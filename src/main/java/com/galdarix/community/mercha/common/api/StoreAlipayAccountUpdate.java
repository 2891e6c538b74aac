/*
 * Builds a "POST" call to register/2_3/storeAlipayAccountUpdate.json. Request takes the store id,
 * the current and new account strings, an agree flag and the user id, and checks some of them once
 * at construction. getRequestBody sends all five as strings, and getAlias ties
 * "storeAlipayAccountUpdate_result" to Response, whose data holds an AlipayUpdateInfo.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.community.merchant.attr.api.AlipayUpdateInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class StoreAlipayAccountUpdate extends HttpParam
{

  public StoreAlipayAccountUpdate(String store_id, String account, String newAccount, int agree, String user_id)
  {
    super("register/2_3/storeAlipayAccountUpdate.json", new Request(store_id, account, newAccount, agree, user_id), new Response(), "POST");
  }

  public static class Request extends HttpParam.Request
  {

     private String store_id;
     
     private String account;
     private String newAccount;
     private int agree;
     private String user_id;

    public Request(String store_id, String account, String newAccount, int agree, String user_id)
    {
      // store_id and user_id must be non-empty and agree must be 0 or 1. account and newAccount
      // are not checked, so they may be null or empty and are sent as given. On failure all five
      // fields keep their defaults.
      if (TextUtils.isEmpty(store_id) || TextUtils.isEmpty(user_id)|| (0 != agree && 1 != agree))
      {
        Log.d("parserResponse", "invalid parameter!");
      }
      else
      {
        this.store_id = store_id;
        this.account = account;
        this.newAccount = newAccount;
        this.agree = agree;
        this.user_id = user_id;
      }
    }

    @Override
    public Map<String, String> getRequestBody()
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put("store_id", store_id);
      params.put("account", account);
      params.put("newAccount", newAccount);
      // Sends agree as "0" or "1". The rejected path also yields "0".
      params.put("agree", "" + agree);
      params.put("user_id", user_id);
      return params;
    }

    @Override
    public Alias getAlias()
    {
      return new Alias("storeAlipayAccountUpdate_result", Response.class);
    }

  }

  public static class Response extends HttpParam.Response
  {
    private int code;
    private String msg;
    private AlipayUpdateInfo data;

    public int getCode()
    {
      return code;
    }

    public void setCode(int code)
    {
      this.code = code;
    }

    public String getMsg()
    {
      return msg;
    }

    public void setMsg(String msg)
    {
      this.msg = msg;
    }

    public AlipayUpdateInfo getData()
    {
      return data;
    }

    public void setData(AlipayUpdateInfo data)
    {
      this.data = data;
    }

  }

}
