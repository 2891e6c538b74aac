/*
 * Builds one call to register/2_3/sellerListByStore.json that carries only a user_id. The outer
 * constructor passes a checked Request and an empty Response to HttpParam. getRequestBody sends
 * the id as a one-entry map, and getAlias ties the name "sellerListByStore_result" to Response,
 * which holds code, msg and a list of SellerListByStoreInfo entries.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.community.merchant.attr.api.SellerListByStoreInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellerListByStore extends HttpParam
{

  public SellerListByStore( String user_id)
  {
    super("register/2_3/sellerListByStore.json", new Request( user_id), new Response());
  }

  public static class Request extends HttpParam.Request
  {
     private String user_id;

    public Request( String user_id)
    {
      // A null or empty user_id is only logged. The field then stays null, and getRequestBody
      // still puts the key "user_id" with a null value.
      if (TextUtils.isEmpty(user_id))
      {
        Log.d("parserResponse", "invalid parameter!");
      }
      else
      {
        this.user_id = user_id;
      }
    }

    @Override
    public Map<String, String> getRequestBody()
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put("user_id", user_id);
      return params;
    }

    @Override
    public Alias getAlias()
    {
      return new Alias("sellerListByStore_result", Response.class);
    }

  }

  public static class Response extends HttpParam.Response
  {
    private int code;
    private String msg;
    /**
     * Stays null until setData is called, so callers cannot assume an empty list.
     */
    private List<SellerListByStoreInfo> data;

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

    public List<SellerListByStoreInfo> getData()
    {
      return data;
    }

    public void setData(List<SellerListByStoreInfo> data)
    {
      this.data = data;
    }

  }


}
