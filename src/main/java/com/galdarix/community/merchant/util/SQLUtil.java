/*
 * Reads and updates the locally stored seller login record through LitePal, looking rows up by
 * user_id. Each method runs the same "user_id = ?" query and uses only the first row it returns.
 * loginInfoUpdate only changes a row that already exists and never inserts one, so the row must
 * have been saved beforehand for updates to take effect. The two-argument getLoginInfo then reads
 * a single field of that row by its column name.
 */
package com.galdarix.community.merchant.util;

import android.content.ContentValues;
import android.util.Log;

import com.galdarix.intelligent.community.attr.interactive.SellerInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SQLUtil {
    /**
     * 判断是否存在登录信息
     *
     * @param user_id
     * @return
     */
    public static boolean isLoginInfoExit(String user_id) {
        // The ? placeholder binds user_id as an argument rather than splicing it into the SQL
        // text.
        List<SellerInfo> sellerInfos = DataSupport.where("user_id = ?", user_id).find(SellerInfo.class);
        Log.e("su", "isLoginInfoExit-->sellerInfos" + sellerInfos);
        // No matching row gives false, and a list whose first entry is null falls through to the
        // final false.
        if (sellerInfos == null || sellerInfos.size() == 0) {
            return false;
        } else if (sellerInfos.get(0) != null) {
            return true;
        }
        return false;
    }
    public static SellerInfo getLoginInfo(String user_id){
        // Runs the same lookup as isLoginInfoExit, but returns the first row itself, or null when
        // none is found.
        List<SellerInfo> sellerInfos = DataSupport.where("user_id = ?", user_id).find(SellerInfo.class);
        if (sellerInfos == null || sellerInfos.size() == 0) {
            return null;
        } else if (sellerInfos.get(0) != null) {
            return sellerInfos.get(0);
        }
        return null;
    }


    /**
     * 更新登录信息
     *
     * @param sellerInfo
     */
    public static void loginInfoUpdate(SellerInfo sellerInfo) {
        // -1 marks that no row was found. It stays -1 when the query is empty or its first entry
        // is null.
        long id = -1;
        List<SellerInfo> sellerInfos = DataSupport.where("user_id = ?", sellerInfo.getUser_id()).find(SellerInfo.class);
        if (sellerInfos == null || sellerInfos.size() == 0) {
            id = -1;
        } else if (sellerInfos.get(0) != null) {
            // The primary key of the stored row is what the later update targets, not any id
            // carried by the passed sellerInfo.
            id = sellerInfos.get(0).getId();
        }

        if (id != -1) {
            SellerInfo info = sellerInfo;
            // Copies each listed field from the passed object into column values. Columns not put
            // here keep their stored values, since only the supplied columns are updated.
            ContentValues values = new ContentValues();
            values.put("im_pwd", info.getIm_pwd());
            values.put("userName", info.getUserName());
            values.put("parent_id", info.getParent_id());
            values.put("store_ower", info.getStore_ower());
            values.put("store_status", info.getStore_status());
            values.put("mobile", info.getMobile());
            values.put("area_name", info.getArea_name());
            values.put("area_id", info.getArea_id());
            values.put("community_name", info.getCommunity_name());
            values.put("community_id", info.getCommunity_id());
            values.put("store_address", info.getStore_address());
            values.put("store_zip", info.getStore_zip());
            values.put("store_telephone", info.getStore_telephone());
            values.put("store_name", info.getStore_name());
            values.put("store_id", info.getStore_id());
            values.put("sc_id", info.getSc_id());
            values.put("room_service", info.getRoom_service());
            values.put("service_start_time", info.getService_start_time());
            values.put("service_end_time",info.getService_end_time());
            values.put("account",info.getAccount());
            values.put("store_info",info.getStore_info());
            values.put("store_logo",info.getStore_logo());
            values.put("card",info.getCard());
            values.put("store_license",info.getStore_license());
            values.put("integral",info.getIntegral());
            values.put("uhome_token",info.getUhome_token());
            DataSupport.update(SellerInfo.class, values, id);
        } else {
            // With no existing row nothing is written, and the call only logs.
            Log.e("su", "sql-->修改登录信息失败");
        }
    }
    /**
     * 获取登录信息
     *
     * @param user_id
     */
    public static String getLoginInfo(String user_id,String key) {
        Log.e("susql", "userid-->" + user_id);
        // Stays empty when no row exists or when key matches none of the names below, so the
        // caller gets "" in both cases.
        StringBuffer value = new StringBuffer("");
        List<SellerInfo> sellerInfos = DataSupport.where("user_id = ?", user_id).find(SellerInfo.class);
        if (sellerInfos != null && sellerInfos.size() != 0) {
            Log.e("susql","key-->"+key);
            SellerInfo info =sellerInfos.get(0);
            // Keys are the same column names that loginInfoUpdate writes. A key with different
            // case or spelling falls through every branch and returns "".
            if ("im_pwd".equals(key)){
              // StringBuffer.append writes a null value as the text "null", so an unset field
              // comes back as "null" rather than "".
              value.append(info.getIm_pwd());
            }else if("userName".equals(key)){
              value.append(info.getUserName());
            }else if("parent_id".equals(key)){
              value.append(info.getParent_id());
            }else if("store_ower".equals(key)){
              value.append(info.getStore_ower());
            }else if("store_status".equals(key)){
              value.append(info.getStore_status());
            }else if("mobile".equals(key)){
              value.append(info.getMobile());
            }else if("area_name".equals(key)){
              value.append(info.getArea_name());
            }else if("area_id".equals(key)){
              value.append(info.getArea_id());
            }else if("community_name".equals(key)){
              value.append(info.getCommunity_name());
            }else if("community_id".equals(key)){
              value.append(info.getCommunity_id());
            }else if("store_address".equals(key)){
              value.append(info.getStore_address());
            }else if("store_zip".equals(key)){
              value.append(info.getStore_zip());
            }else if("store_telephone".equals(key)){
              value.append(info.getStore_telephone());
            }else if("store_name".equals(key)){
              value.append(info.getStore_name());
            }else if("store_id".equals(key)){
              value.append(info.getStore_id());
            }else if("sc_id".equals(key)){
              value.append(info.getSc_id());
            }else if("room_service".equals(key)){
              value.append(info.getRoom_service());
            }else if("service_start_time".equals(key)){
              value.append(info.getService_start_time());
            }else if("service_end_time".equals(key)){
              value.append(info.getService_end_time());
            }else if("account".equals(key)){
              value.append(info.getAccount());
            }else if("store_info".equals(key)){
              value.append(info.getStore_info());
            }else if("store_logo".equals(key)){
              value.append(info.getStore_logo());
            }else if("card".equals(key)){
              value.append(info.getCard());
            }else if("store_license".equals(key)){
              value.append(info.getStore_license());
            }else if("integral".equals(key)){
              value.append(info.getIntegral());
            }else if("uhome_token".equals(key)){
              value.append(info.getUhome_token());
            }
        }
      return value.toString();
    }
}
