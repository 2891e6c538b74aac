/*
 * Builds a "POST" call to register/2_3/storeUpdate.json that changes a store's phone number, room
 * service flag, service hours, info and logo. The outer constructor forwards its eight arguments
 * in order to Request, which validates them once. getRequestBody sends every field under its own
 * name, and getAlias maps "storeUpdate_result" to Response, which holds only code and msg.
 */
package com.galdarix.community.mercha.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class StoreUpdate extends HttpParam
{

  public StoreUpdate(String store_id, String store_telephone, int room_service, String service_start_time, String service_end_time, String store_info, String store_logo, String user_id)
  {
    // Arguments are forwarded by position, so the order here must match the Request constructor
    // exactly.
    super("register/2_3/storeUpdate.json", new Request( store_id,  store_telephone,  room_service,  service_start_time,  service_end_time,  store_info,  store_logo,  user_id), new Response(), "POST");
  }

  public static class Request extends HttpParam.Request
  {
     private String store_id;
     private String store_telephone;
     private int room_service;
     private String service_start_time;
     private String service_end_time;
     private String store_info;
     private String store_logo;
     private String user_id;

    public Request(String store_id, String store_telephone, int room_service, String service_start_time, String service_end_time, String store_info, String store_logo, String user_id)
    {
      // All seven strings must be non-empty, which is stricter than StoreCreate's null-only test,
      // and room_service must be 1 or 2. For example, a store_logo of "" fails. On failure only a
      // debug log entry is written, and the request keeps null and 0 in every field.
      if (TextUtils.isEmpty(store_id) || TextUtils.isEmpty(store_telephone) || TextUtils.isEmpty(service_start_time) || TextUtils.isEmpty(service_end_time)
          || TextUtils.isEmpty(store_info) || TextUtils.isEmpty(store_logo) || TextUtils.isEmpty(user_id) || (1 != room_service && 2 != room_service))
      {
        Log.d("parserResponse", "invalid parameter!");
      }
      else
      {
        this.store_id = store_id;
        this.store_telephone = store_telephone;
        this.room_service = room_service;
        this.service_start_time = service_start_time;
        this.service_end_time = service_end_time;
        this.store_info = store_info;
        this.store_logo = store_logo;
        this.user_id = user_id;
      }
    }

    @Override
    public Map<String, String> getRequestBody()
    {
      Map<String, String> params = new HashMap<String, String>();
      params.put("store_id", store_id);
      params.put("store_telephone", store_telephone);
      // Sends "1" or "2" for an accepted request, or "0" after a rejected one.
      params.put("room_service", "" + room_service);
      params.put("service_start_time", service_start_time);
      params.put("service_end_time", service_end_time);
      params.put("store_info", store_info);
      params.put("store_logo", store_logo);
      params.put("user_id", user_id);
      return params;
    }

    @Override
    public Alias getAlias()
    {
      return new Alias("storeUpdate_result", Response.class);
    }

  }

  public static class Response extends HttpParam.Response
  {
    /**
     * Set through setCode. Without a data field, code and msg are the whole result of this call.
     */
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
