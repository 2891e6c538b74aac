/*
 * Turns numeric goods and order status codes into their Chinese display labels, and holds the
 * goods-status and Alipay-account mode constants. Both lookups return null for a code they do not
 * know.
 */
package com.galdarix.community.merchant.util;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class MerchantUtil {
    // 销售中
    public static int ON_SALES = 0;
    // 仓库中
    public static int UN_SALES = 1;
    // 违规下架
    public static int ILLEGAL_SALES = -2;

    // 商品状态名称
    public static String[] goodsTypes = {"销售中","仓库中","违规下架"};

	// 支付宝注册账号
	public static int REGISTER_ALIPAY =  0  ;

	// 支付宝更改账号
	public static int CHANGE_ALIPAY =  1 ;

	// 支付宝初始化账号
	public static int INIT_ALIPAY =  2 ;
    
    /**
     * 获取商品状态名称
     * @return
     */
    public static String getGoodsTypeStr(int goods_status){
        // Stays null when goods_status matches none of the three constants, so for example 5
        // returns null. The constants are public non-final statics, so the comparisons use
        // whatever values they hold at call time.
        String goodsStatus = null;
        if(goods_status == ON_SALES){//0:销售中
            // The goodsTypes index lines up with the constant being matched: 0 for ON_SALES, 1 for
            // UN_SALES, 2 for ILLEGAL_SALES.
            goodsStatus = goodsTypes[0];
        }else if(goods_status == UN_SALES){//1：仓库中
            goodsStatus = goodsTypes[1];
        }else if(goods_status == ILLEGAL_SALES){
            goodsStatus = goodsTypes[2];
        }
    
        return goodsStatus;
    }

    /**
     * The annotation silences the lint hint that suggests SparseArray for Integer keys.
     */
    @SuppressLint("UseSparseArrays")
    public static String getOrderStatus(int status) {
        // The map is rebuilt on every call. Codes 45 and 51 give the same label, and any unlisted
        // code, such as 25, returns null.
        Map<Integer, String> map = new HashMap<Integer,String>();
        map.put(0, "已取消");
        map.put(10, "待付款");
        map.put(15, "待审核");
        map.put(17, "支付中");

        map.put(20, "待发货");
        map.put(30, "待收货");
        map.put(40, "已收货");
        map.put(45, "订单失效");
        map.put(50, "已完成");
        map.put(51, "订单失效");
        map.put(60, "已结束");
        map.put(94, "待退款");
        map.put(95, "已退款");
        return map.get(status);
    }

}
