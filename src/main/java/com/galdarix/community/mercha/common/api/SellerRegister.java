/*
 * Builds a registration call to user/2_3/sellerRegister.json as "POST". The outer constructor
 * takes username, mobile and password in that order and passes them to Request in the same order.
 * getRequestBody sends all three under the keys userName, mobile and password. getAlias maps
 * "sellerRegister_result" to Response, whose data holds a RegisterInfo.
 */
package com.galdarix.community.mercha.common.api;

import android.util.Log;

import com.galdarix.community.merchant.attr.api.RegisterInfo;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class SellerRegister extends HttpParam
{

  public SellerRegister(String username, String mobile, String password)
  {
    super("user/2_3/sellerRegister.json", new Request(username, mobile, password), new Response(), "POST");
  }

  public static class Request extends HttpParam.Request
  {

     private String userName;
     private String mobile;
     private String password;

    public Request( String userName, String mobile, String password)
    {
      // Only null is rejected here, not empty text. So a userName of "" passes and is sent,
      // whereas files using TextUtils.isEmpty would reject it. If any value is null, all three
      // fields stay null.
      if ((null == userName) || (null == mobile) || (null == password) )
      {
        Log.d("parserResponse", "invalid parameter!");
      }
      else
      {
        this.userName = userName;
        this.mobile = mobile;
        this.password = password;
      }
    }

    @Override
    public Map<String, String> getRequestBody()
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put("userName", userName);
      params.put("mobile", mobile);
      params.put("password", password);
      return params;
    }
    
    @Override
    public Alias getAlias() {
        return new Alias("sellerRegister_result", Response.class);
    }

  }

  public static class Response extends HttpParam.Response
  {
    private int code;
    private String msg;
    /**
     * Stays null until setData is called.
     */
    private RegisterInfo data;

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

    public RegisterInfo getData()
    {
      return data;
    }

    public void setData(RegisterInfo data)
    {
      this.data = data;
    }

  }

}
