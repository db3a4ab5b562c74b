/*
 * Fills a list with the player's props, each row showing an image, name, description and a count
 * prefixed with ×. The list holds Item objects; an item whose id is -1 becomes a hint row with
 * blank fields instead. Row views are recycled through a PropHolder kept in the view tag. Each
 * image is found by building a drawable name from the item id.
 */
package com.cyberix.hall_new.hall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.activity.LoginActivity;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.state.Item;
import com.cyberix.hall_new.hall.state.ScreenScale;

import java.util.List;

public final class PropAdapter extends BaseAdapter {
  private List props;
  private LoginActivity activity;

  public PropAdapter(LoginActivity activity, List props) {
	super();
	this.activity = activity;
	this.props = props;
	if (this.props != null && !this.props.isEmpty()) {
	  Logger.log("games.size()="
		  + this.props.size());
	} else {
	  Logger.log("null--games="
		  + this.props);
	}
  }

  @Override
  public final int getCount() {
	Logger.log("games.size()="
		+ (this.props != null ? this.props.size() : 0));
	// A null or empty list yields zero rows, so getView is never asked for an item from it.
	return (this.props != null && this.props.size() > 0) ? this.props.size() : 0;
  }

  @Override
  public final Object getItem(final int pos) {
	return this.props.get(pos);
  }

  @Override
  public final long getItemId(final int pos) {
	// The position doubles as the row id.
	return pos;
  }

  @Override
  public final View getView(final int pos, View view, final ViewGroup group) {
	PropHolder holder;
	Logger.log("adapter--pos="
		+ pos);
	if (view == null) {
	  holder = new PropHolder();
	  final LayoutInflater inflater = LayoutInflater
		  .from(this.activity);
	  view = inflater
		  .inflate(R.layout.prop_item, null);
	  holder.logoView = ((ImageView) view
		  .findViewById(R.id.prop_logo));
	  holder.nameView = ((TextView) view
		  .findViewById(R.id.prop_name));
	  holder.descView = ((TextView) view
		  .findViewById(R.id.prop_dec));
	  holder.countView = ((TextView) view
		  .findViewById(R.id.prop_num));
	  final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.logoView
		  .getLayoutParams();
	  // Both sides scale by scaleWidth, which keeps the 74:68 shape: at a scale of 1.0 the logo is
	  // 74 by 68 pixels.
	  layoutParams.width = ((int) (74 * ScreenScale.scaleWidth));
	  layoutParams.height = ((int) (68 * ScreenScale.scaleWidth));
	  holder.logoView
		  .setLayoutParams(layoutParams);
	  view.setTag(holder);
	} else {
	  holder = (PropHolder) view.getTag();
	}

	// id -1 marks the placeholder entry shown when the player has no props
	if (((Item)this.props.get(pos)).id == -1) {
	  holder.nameView
		  .setText("您暂无道具,快去游戏中获取吧>_<");
	  // Resource 0 clears any image left behind by a recycled row.
	  holder.logoView.setBackgroundResource(0);
	  holder.descView
		  .setText("");
	  holder.countView
		  .setText("");
	} else {
	  String filename = "prop"
		  + ((Item)this.props
		  .get(pos)).id;
	  // For id 12 this looks up drawable prop12 in the app package. getIdentifier returns 0 when
	  // no such drawable exists, and the background is then cleared.
	  int resid = this.activity.getResources().getIdentifier(
		  filename, "drawable", this.activity.getPackageName());
	  Logger.log("picname = "
		  + filename);
	  holder.logoView.setBackgroundResource(resid);
	  holder.nameView
		  .setText(((Item)this.props
		  .get(pos)).getName());
	  holder.descView
		  .setText(((Item)this.props
		  .get(pos)).getDescription());
	  holder.countView
		  .setText("×"
		  + ((Item)this.props
		  .get(pos)).count);
	}
	return view;
  }
}
