package com.cyberix.hall_new.goods;

/**
 * 商城物品；一个物品一个类实例
 * <p>iconRes	对应drawable文件里面物品的图标索引，格式为：exchange??
 * @see GoodsLoader
 *
 */
public final class GoodItem {
	public short id;		//该物品在数据文件中所对应的编号
	public String name;		//物品名称
	public int iconRes;		//物品资源索引,对应在res/drawable文件夹下的图片
	
	public String category;		//物品类别
	public String term;			//物品期限
	public String info;			//简介
	public String hot;			//热卖标志，值为1时加入热卖列表
}
