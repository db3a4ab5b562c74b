/*
 * Callback that receives the GoodItem a player picked from the exchange list.
 */
package com.cyberix.hall_new.hall.exchange;

import com.cyberix.hall_new.goods.GoodItem;

public interface OnGoodsSelectListener {
	void onSelect(GoodItem item);
}
