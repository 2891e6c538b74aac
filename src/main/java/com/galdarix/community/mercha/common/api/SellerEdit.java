/*
 * Builds one call to the register/2_3/sellerEdit.json endpoint. The outer constructor creates a
 * Resquest from seven arguments and passes it, with an empty Response, to the HttpParam base
 * class. Resquest checks its arguments once, when it is built. getRequestBody then turns the
 * stored fields into a string map, and getAlias pairs the name "sellerEdit_result" with Response,
 * whose code and msg are filled through its setters.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class SellerEdit extends HttpParam
{

  public SellerEdit( String edited_userid, String userName, String password, String mobile, String card_number, String user_id, int opt_type)
  {
    // No method string is passed here, so this uses the base class's three-argument constructor,
    // unlike the files that pass "POST".
    super("register/2_3/sellerEdit.json", new Resquest( edited_userid,  userName,  password,  mobile,  card_number,  user_id,  opt_type), new Response());
  }

  public static class Resquest extends Request
  {

     private String edited_userid;
     private String userName;
     private String password;
     private String mobile;
     private String card_number;
     private String user_id;
     private int opt_type;

    public Resquest( String edited_userid, String userName, String password, String mobile, String card_number, String user_id, int opt_type)
    {
      // Only a non-empty user_id with opt_type 0, 1 or 2 is kept. Anything else, such as opt_type
      // 3, just writes a debug log entry. Every field then stays at its default (null or 0), and
      // the request is still built.
      if (TextUtils.isEmpty(user_id) || (0 != opt_type && 1 != opt_type&&2 != opt_type))
      {
        Log.d("parserResponse", "invalid parameter!");
      }
      else
      {
        this.edited_userid = edited_userid;
        this.userName = userName;
        this.password = password;
        this.mobile = mobile;
        this.card_number = card_number;
        this.user_id = user_id;
        this.opt_type = opt_type;
      }
    }

    @Override
    public Map<String, String> getRequestBody()
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put("edited_userid", edited_userid);
      params.put("userName", userName);
      params.put("password", password);
      params.put("mobile", mobile);
      params.put("card_number", card_number);
      params.put("user_id", user_id);
      // The "" + concatenation turns the int into text, so 2 becomes "2". On the rejected path
      // this sends "0".
      params.put("opt_type", "" + opt_type);
      return params;
    }

    @Override
    public Alias getAlias()
    {
      return new Alias("sellerEdit_result", Response.class);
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
