package com.evrevan;

/**
 * 商城商品；一个商品一个类实例
 * <p>itemId	商品编号，格式为：名称_编号_支付方式标志（1 卡类，2 联通，4 电信，8 支付宝，16 移动）
 * @see ShopListHandler
 */
public final class ShopItem {
	public String itemId;	// 商品编号
	public String name;		// 商品名称，列表中显示
	public int prize;		// 价格，单位元
}
