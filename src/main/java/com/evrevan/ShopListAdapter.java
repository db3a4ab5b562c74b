/*
 * Backs the shop list with one ShopItem per row, showing its name, its price in yuan and a buy
 * button. Every row shares the adapter's single pay type, so a tap reports to the PayTypeListener
 * only which row was chosen, together with that type.
 */
package com.evrevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyberix.hall_new.R;

import java.util.List;

/**
 * 商品列表适配器，每行显示商品名称、价格和购买按钮
 * <p>type	支付方式：1 移动，2 联通，3 电信，4 支付宝，5 卡类
 */
public final class ShopListAdapter extends BaseAdapter {
	private Context context;
	private List<ShopItem> goods;
	private int type;
	private PayTypeListener listener;

	public ShopListAdapter(Context context, List<ShopItem> goods, int type) {
		this.context = context;
		this.goods = goods;
		this.type = type;
	}

	public final void setListener(PayTypeListener listener) {
		this.listener = listener;
	}

	@Override
	public final int getCount() {
		return this.goods.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.goods.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated only when none is offered, and each bind
		// rewrites the texts and the click handler so that a reused row never reports its old
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.shop_gooditem, null);
		}
		ShopItem item = this.goods.get(position);
		((TextView) convertView.findViewById(R.id.goodName)).setText(item.name);
		((TextView) convertView.findViewById(R.id.goodPrize)).setText(item.prize + "元");
		Button buyButton = (Button) convertView.findViewById(R.id.goodBuy);
		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps made before setListener is called are ignored.
				if (listener != null) {
					listener.onPayTypeSelected(position, type);
				}
			}
		});
		return convertView;
	}
}
