/*
 * Binds a list of name strings to rows of a drop-down list. Each row shows a name and a delete
 * button sized from the screen scale. Rows are recycled through a ChoiceHolder kept as the view
 * tag. Each bind attaches new click listeners that carry the row index and forward taps to the
 * shared ChoiceListener set through setListener.
 */
package com.cyberix.hall_new.hall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.hall.state.ScreenScale;

import java.util.List;

/**
 * 用户名下拉框数据适配器
 */
public final class ChoiceAdapter extends BaseAdapter {

	/**
	 * Each element is read by position and cast to String in getView, so every element must be a
	 * String.
	 */
	public List choices;
	private LayoutInflater inflater;

	/**
	 * Package-visible so the click listeners can reach it. Set it before rows are tapped, because
	 * the listeners call it directly.
	 */
	ChoiceListener listener;

	/**
	 * 构造函数
	 * @param context
	 */
	public ChoiceAdapter(Context context, List choices) {
		super();
		this.choices = choices;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListener(ChoiceListener listener) {
		this.listener = listener;
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return this.choices.size();
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * (非 Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	@SuppressWarnings("deprecation")
	public View getView(final int index, View convertView, ViewGroup parent) {
		ChoiceHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choicename_item, null);
			holder = new ChoiceHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.choice_name);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.choice_del);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.deleteButton
					.getLayoutParams();
			// Width and height both use scaleWidth, which keeps the button square: at a scale of
			// 1.5 it is 30 by 30 pixels.
			params.width = (int) (20 * ScreenScale.scaleWidth);
			params.height = (int) (20 * ScreenScale.scaleWidth);
			convertView.setTag(holder);
		}
		else {
			holder = (ChoiceHolder) convertView.getTag();
		}
		holder.nameView.setText(((String) choices.get(index)).toString());
		// Listeners are replaced on every bind because a recycled view may still carry the index
		// of another row.
		convertView.setOnClickListener(new ItemClickListener(this, index));
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, index));

		return convertView;
	}
}
