package com.galdarix.intelligent.community.attr.interactive;

/**
 * 发给商家的版主消息（字段同版主消息）
 */
public class SellerManagerMessage extends ManagerMessage {
}
