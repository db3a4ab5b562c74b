/*
 * A popup window that lists one category of games in a grid. The constructor inflates the layout,
 * sizes the window from a 480×800 base scaled to the screen, and wires two listeners: tapping the
 * background closes the popup, and tapping a grid item goes to PopupItemClickListener. showGames
 * swaps in a new list and a new adapter, sets the title from the type, and toggles visibility.
 */
package com.cyberix.hall_new.hall.gameview;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.activity.HallActivity;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.cyberix.hall_new.util.Logger;

import java.util.List;

public final class GamePopup {
	HallActivity activity;
	/**
	 * PopupItemClickListener indexes this list by grid position at tap time, so it must be the
	 * same list the adapter displays. Both the constructor and showGames set the two together.
	 */
	List games;

	PopupWindow popup;
	private View rootView = null;
	private TextView titleText;
	private ImageView backgroundImage;
	private GridView gridView;
	private GameListAdapter adapter;

	public GamePopup(HallActivity activity, List games) {
		this.activity = activity;
		this.games = games;
		// 初始化弹窗
		this.rootView = this.activity.getLayoutInflater().inflate(
				R.layout.showgame, null);
		// For example, a scale of 1.5 in both axes gives a 720×1200 window.
		this.popup = new PopupWindow(rootView,
				(int) (480F * ScreenScale.scaleWidth),
				(int) (800F * ScreenScale.scaleHeight));
		this.popup.setFocusable(true);// 设置弹窗可聚焦
		this.popup.setOutsideTouchable(false);// 点击非弹窗区域不取消弹窗
		// 使用空图片当作背景
		this.popup.setBackgroundDrawable(new BitmapDrawable(this.activity
				.getResources()));

		titleText = (TextView) rootView.findViewById(R.id.showgame_title);
		titleText.setText("麻将馆");
		backgroundImage = (ImageView) rootView.findViewById(R.id.showgame_bg);
		backgroundImage.setOnClickListener(new PopupCloseListener(this));

		gridView = (GridView) rootView.findViewById(R.id.showgame_gridview);
		adapter = new GameListAdapter(this.activity, this.games);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PopupItemClickListener(this));
	}

	public final void showGames(List games, int type) {
		this.games = games;
		// Each call builds a new adapter, which also re-registers a new handler with
		// DownloadManager.
		adapter = new GameListAdapter(activity, this.games);
		gridView.setAdapter(adapter);

		// A type other than 1, 2 or 3 keeps the previous title.
		if (type == 1) {
			titleText.setText("麻将馆");
		} else if (type == 2) {
			titleText.setText("扑克馆");
		} else if (type == 3) {
			titleText.setText("休闲馆");
		}
		// This acts as a toggle. A call while the popup is showing dismisses it, even though the
		// list and adapter were already replaced above.
		if (!this.popup.isShowing()) {
			Logger.log("推荐按钮！");
			this.popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		} else {
			this.popup.dismiss();
		}
	}
}
