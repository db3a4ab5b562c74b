package com.evrevan;

/**
 * 商品列表中购买按钮的回调，payType 见 ShopListAdapter 的 type
 */
public interface PayTypeListener {
	void onPayTypeSelected(int goodIndex, int payType);
}
