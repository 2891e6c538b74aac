/*
 * Builds the store-creation call to register/2_3/storeCreate.json as "POST", with nineteen values.
 * The outer constructor forwards them unchanged to Request in the same order, so any change to the
 * parameter list must be made in both places. Request checks most of them once at construction.
 * getRequestBody copies every field into a map under its own name, and getAlias links
 * "storeCreate_result" to Response, whose data is a SellerInit.
 */
package com.galdarix.community.mercha.common.api;

import android.util.Log;

import com.galdarix.community.merchant.attr.api.SellerInit;
import com.galdarix.intelligent.community.common.api.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class StoreCreate extends HttpParam
{

  public StoreCreate(String store_ower, String store_ower_card, String area_id, String community_id, String store_address, String store_zip
      , String store_telephone, String store_name, String sc_id, int room_service, String service_start_time, String service_end_time, int agree, String account, String store_info, String store_logo, String card, String store_license, String user_id)
  {
    // Positional forwarding: swapping two adjacent String parameters here would compile but send
    // values under the wrong keys.
    super("register/2_3/storeCreate.json", new Request( store_ower,  store_ower_card,  area_id,  community_id,  store_address,  store_zip
       , 
        store_telephone,  store_name,  sc_id,  room_service,  service_start_time,  service_end_time,  agree,  account,  store_info,  store_logo,  card,  store_license,  user_id), new Response(), "POST");
  }

  public static class Request extends HttpParam.Request
  {
     private String store_ower;
     private String store_ower_card;
     private String area_id;
     private String community_id;
     private String store_address;
     private String store_zip;
     private String store_telephone;
     private String store_name;
     private String sc_id;
     private int room_service;
     private String service_start_time;
     private String service_end_time;
     private int agree;
     private String account;
     private String store_info;
     private String store_logo;
     private String card;
     private String store_license;
     private String user_id;

    public Request( String store_ower, String store_ower_card, String area_id, String community_id, String store_address, String store_zip, String store_telephone, String store_name, String sc_id, int room_service, String service_start_time, String service_end_time, int agree, String account, String store_info, String store_logo, String card, String store_license, String user_id)
    {
      // Fourteen of the strings must be non-null, and room_service must be 1 or 2. store_address,
      // store_zip, account and the int agree are not checked. Empty strings pass, since only null
      // is tested. If any check fails, the request keeps null and 0 in every field and is still
      // built.
      if (  (null == store_ower ) ||  (null == store_ower_card) || (null == area_id)
          || (null == community_id) ||  (null == store_telephone)
             || (null == store_name) || (null == sc_id) || (1 != room_service && 2 != room_service) || (null == service_start_time)
                 || (null == service_end_time)|| (null == store_info) || (null == store_logo) ||  (null == card)
                     || (null == store_license) || (null == user_id) )
      {
        Log.d("parserResponse", "invalid parameter!");
      }
      else
      {
        this.store_ower = store_ower;
        this.store_ower_card = store_ower_card;
        this.area_id = area_id;
        this.community_id = community_id;
        this.store_address = store_address;
        this.store_zip = store_zip;
        this.store_telephone = store_telephone;
        this.store_name = store_name;
        this.sc_id = sc_id;
        this.room_service = room_service;
        this.service_start_time = service_start_time;
        this.service_end_time = service_end_time;
        // agree is stored as given, with no range check, unlike in StoreAlipayAccountUpdate.
        this.agree = agree;
        this.account = account;
        this.store_info = store_info;
        this.store_logo = store_logo;
        this.card = card;
        this.store_license = store_license;
        this.user_id = user_id;
      }
    }

    @Override
    public Map<String, String> getRequestBody()
    {
      // HashMap accepts null values, so unchecked fields such as store_zip can be sent with a null
      // value.
      Map<String, String> params = new HashMap<String, String>();
      params.put("store_ower", store_ower);
      params.put("store_ower_card", store_ower_card);
      params.put("area_id", area_id);
      params.put("community_id", community_id);
      params.put("store_address", store_address);
      params.put("store_zip", store_zip);
      params.put("store_telephone", store_telephone);
      params.put("store_name", store_name);
      params.put("sc_id", sc_id);
      // Only "1" or "2" can come from an accepted request. The rejected path sends "0".
      params.put("room_service", "" + room_service);
      params.put("service_start_time", service_start_time);
      params.put("service_end_time", service_end_time);
      // Any int is sent as its decimal text, for example -1 becomes "-1".
      params.put("agree", "" + agree);
      params.put("account", account);
      params.put("store_info", store_info);
      params.put("store_logo", store_logo);
      params.put("card", card);
      params.put("store_license", store_license);
      params.put("user_id", user_id);
      return params;
    }

    @Override
    public Alias getAlias()
    {
      return new Alias("storeCreate_result", Response.class);
    }

  }

  public static class Response extends HttpParam.Response
  {
    private int code;
    private String msg;
    /**
     * Uses the same SellerInit type as the StoreInit response. It is null until setData is called.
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
