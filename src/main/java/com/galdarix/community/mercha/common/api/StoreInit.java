/*
 * Builds a "POST" call to register/2_3/storeInit.json for one store and user. Request stores both
 * ids after a null check, getRequestBody sends them as a two-entry map, and getAlias maps
 * "storeInit_result" to Response, whose data holds a SellerInit.
 */
package com.galdarix.community.mercha.common.api;

import android.util.Log;

import com.galdarix.community.merchant.attr.api.SellerInit;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class StoreInit extends HttpParam
{

  public StoreInit(String store_id, String user_id)
  {
    super("register/2_3/storeInit.json", new Request( store_id,  user_id), new Response(), "POST");
  }

  public static class Request extends HttpParam.Request
  {
     private String store_id;
     private String user_id;

    public Request(String store_id, String user_id)
    {
      // Only null is rejected, so empty strings are kept and sent. If either value is null, both
      // fields stay null.
      if (null == store_id || null == user_id)
      {
        Log.d("parserResponse", "invalid parameter!");
      }
      else
      {
        this.store_id = store_id;
        this.user_id = user_id;
      }
    }

    @Override
    public Map<String, String> getRequestBody()
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put("store_id", store_id);
      params.put("user_id", user_id);
      return params;
    }

    @Override
    public Alias getAlias()
    {
      return new Alias("storeInit_result", Response.class);
    }

  }

  public static class Response extends HttpParam.Response
  {
    private int code;
    private String msg;
    /**
     * Stays null until setData runs, for example when the reply carries no data.
     */
    private SellerInit data;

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

    public SellerInit getData()
    {
      return data;
    }

    public void setData(SellerInit data)
    {
      this.data = data;
    }

  }


}
