package com.cyberix.hall_new.item;

/**
 * 财产信息；一个类实例一类物品
 *
 */
public final class ItemInfo {
	public int id;
	public String name;		//名称
	public String unit;		//单位
	public String description; //物品信息
}
