/*
 * Feeds the exchange goods list. Each row shows a GoodItem's icon, its name and the cost parsed
 * from its term string. Each row's button gets a GoodsClickListener that is handed this adapter
 * and the row index.
 */
package com.cyberix.hall_new.hall.exchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.goods.GoodItem;
import com.cyberix.hall_new.item.ItemCatalog;

import java.util.List;

public final class ExchangeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A raw list whose entries are cast to GoodItem in getView. setItems only swaps the reference,
	 * so the view changes only when the caller refreshes it.
	 */
	List items;
	public OnGoodsSelectListener listener;
	
	public ExchangeAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public final void setListener(OnGoodsSelectListener listener) {
		this.listener = listener;
	}

	public final void setItems(List items) {
		this.items = items;
	}
	
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Rows are reused. A row is inflated and its views are cached in a ViewHolder tag once,
		// and later binds read that holder back.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.duihuan_item, null);
			
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.duihuan_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.duihuan_name);
			holder.descText = (TextView) convertView.findViewById(R.id.duihuan_dec);
			holder.exchangeButton = (Button) convertView.findViewById(R.id.duihuan_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setBackgroundResource(((GoodItem) this.items.get(index)).iconRes);
		holder.nameText.setText(((GoodItem) this.items.get(index)).name);
		
		String descStr = "";
		// term lists "id:count" pairs separated by ";". For example, "1:10;2:5" gives two lines,
		// each formatted by ItemCatalog.formatItem and ended by a newline. A pair without ":"
		// throws.
		String[] terms = ((GoodItem) this.items.get(index)).term.split("[;]");		
		for (String term : terms) {
			String[] splits = term.split("[:]");
			descStr += ItemCatalog.formatItem(splits[0], splits[1]) + "\n";
		}

		holder.descText.setText(descStr);

		// A new listener is set on every bind, so a recycled row's button points at the index it
		// was last bound to.
		holder.exchangeButton.setOnClickListener(new GoodsClickListener(this, index));

		return convertView;
	}
}
