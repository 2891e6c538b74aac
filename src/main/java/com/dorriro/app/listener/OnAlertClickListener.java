package com.dorriro.app.listener;

/**
 * 文 件 名: OnAlertClickListener
 */
public class OnAlertClickListener {

}
