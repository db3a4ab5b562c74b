/*
 * Static holder shared by the payment screens: server URLs, order URLs, the shop config list,
 * per-channel goods lists and the screen scale factors. Other code fills these fields, and
 * clearAll empties and drops every goods list.
 */
package com.evrevan;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付全局配置，比如充值地址路径等等,只负责赋值/清除
 */
public final class PayConfig {
	/* 服务器url */
	public static String[] serverUrls = null;
	/**
	 * 获取订单id的url
	 */
	public static String getOrderUrl ="http://games.example:81/19pay/getorder.php";
	public static String orderDirectUrl="http://change.19ego.cn/pgworder/orderdirect.do";

	/**
	 * Stays null until a shop config has been loaded; PayHallActivity starts a ShopLoader only
	 * while this is null.
	 */
	public static List<ShopItem> configList = null; // shop config from web
	public static List<ShopItem> alipayGoods = new ArrayList<ShopItem>(); /* 支付宝商品list */
	public static List<ShopItem> mobileGoods = new ArrayList<ShopItem>();
	public static List<ShopItem> unicomGoods = new ArrayList<ShopItem>();
	public static List<ShopItem> telecomGoods = new ArrayList<ShopItem>();
	public static List<ShopItem> cardGoods = new ArrayList<ShopItem>();

	public static float scaleWidth = 0;
	public static float scaleHeight = 0;

	// 清空并释放所有商品列表
	public static void clearAll() {
		// Each list is cleared before its field is set to null, so any other holder of the same
		// list object also sees it empty. After this call all six list fields are null, not empty,
		// so readers must null-check; PayHallActivity's goods views treat null like an empty list
		// and show the no-goods tip.
		if (configList != null) {

			if (!configList.isEmpty()) {
				configList.clear();

			}
			configList = null;
		}

		if (alipayGoods != null) {
			if (!alipayGoods.isEmpty()) {
				alipayGoods.clear();
			}
			alipayGoods = null;
		}
		if (mobileGoods != null) {
			if (!mobileGoods.isEmpty()) {
				mobileGoods.clear();
			}
			mobileGoods = null;
		}
		if (unicomGoods != null) {
			if (!unicomGoods.isEmpty()) {
				unicomGoods.clear();
			}
			unicomGoods = null;
		}
		if (telecomGoods != null) {
			if (!telecomGoods.isEmpty()) {
				telecomGoods.clear();
			}
			telecomGoods = null;
		}
		if (cardGoods != null) {
			if (!cardGoods.isEmpty()) {
				cardGoods.clear();
			}
			cardGoods = null;
		}

	}
}
