/*
 * Per-row click handler for the exchange list: it keeps the row index and, on click, passes
 * adapter.items at that index as a GoodItem to the adapter's selection listener.
 */
package com.cyberix.hall_new.hall.exchange;

import android.view.View;

import com.cyberix.hall_new.goods.GoodItem;

final class GoodsClickListener implements View.OnClickListener {

	final ExchangeAdapter adapter;
	private final int index;

	GoodsClickListener(ExchangeAdapter adapter, int index) {
		this.adapter = adapter;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// 把这一行的商品交给适配器的选择监听
		adapter.listener.onSelect((GoodItem) adapter.items.get(index));
	}

}
