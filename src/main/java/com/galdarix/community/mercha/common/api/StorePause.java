/*
 * Builds a "POST" call to register/2_3/storePause.json that sends a store id, a numeric status and
 * a user id. Request accepts them only after checks at construction, and getRequestBody sends all
 * three as text. getAlias ties "storePause_result" to Response, which carries only code and msg,
 * with no data field.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class StorePause extends HttpParam
{

  public StorePause(String store_id, int store_status, String user_id)
  {
    super("register/2_3/storePause.json", new Request( store_id,  store_status,  user_id), new Response(), "POST");
  }

  public static class Request extends HttpParam.Request
  {
     private String store_id;
     private int store_status;
     private String user_id;

    public Request(String store_id, int store_status, String user_id)
    {
      // Both ids must be non-empty and store_status must be exactly 6 or 2. Any other status, such
      // as 1, just writes a debug log entry. All fields then stay null or 0.
      if (TextUtils.isEmpty(store_id) || TextUtils.isEmpty(user_id)|| (6 != store_status && 2 != store_status))
      {
        Log.d("parserResponse", "invalid parameter!");
      }
      else
      {
        this.store_id = store_id;
        this.store_status = store_status;
        this.user_id = user_id;
      }
    }

    @Override
    public Map<String, String> getRequestBody()
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put("store_id", store_id);
      // An accepted request sends "6" or "2". The rejected path sends "0".
      params.put("store_status", "" + store_status);
      params.put("user_id", user_id);
      return params;
    }

    @Override
    public Alias getAlias()
    {
      return new Alias("storePause_result", Response.class);
    }

  }

  public static class Response extends HttpParam.Response
  {
    private int code;
    private String msg;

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

  }


}
