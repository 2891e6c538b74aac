/*
 * Builds a login call to user/2_3/sellerLogin.json, passing "POST" to the HttpParam base class.
 * Request holds userName and password after a non-empty check, and getRequestBody sends both as a
 * two-entry map. getAlias links "sellerLogin_result" to Response, which carries code, msg and a
 * Seller object in data.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.community.merchant.attr.api.Seller;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class SellerLogin extends HttpParam
{

  public SellerLogin(String userName, String password)
  {
    super("user/2_3/sellerLogin.json", new Request(userName, password), new Response(), "POST");
  }

  public static class Request extends HttpParam.Request
  {
    private String userName;
    private String password;

    public Request(String userName, String password)
    {
      // Both values must be non-empty. If either is null or "", both fields stay null, because the
      // assignments sit only in the else branch.
      if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
      {
        Log.d("parserResponse", "invalid parameter!");
      }
      else
      {
        this.userName = userName;
        this.password = password;
      }
    }

    @Override
    public Map<String, String> getRequestBody()
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put("userName", userName);
      params.put("password", password);
      return params;
    }

    @Override
    public Alias getAlias()
    {
      return new Alias("sellerLogin_result", Response.class);
    }

  }

  public static class Response extends HttpParam.Response
  {
    private int code;
    private String msg;
    /**
     * Holds the Seller returned by the call. It is null until setData runs.
     */
    private Seller data;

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

    public Seller getData()
    {
      return data;
    }

    public void setData(Seller data)
    {
      this.data = data;
    }

  }
}
