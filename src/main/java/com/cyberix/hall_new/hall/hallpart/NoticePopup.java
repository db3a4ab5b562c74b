/*
 * Shows the hall announcement in a PopupWindow built from the hall_gonggao layout, scaled from a
 * 480 by 800 design size. The constructor inflates the layout, sizes the children with ScreenScale
 * and sets the text once from AnnouncementLoader.noticeItem. A notice loaded after construction is
 * therefore not shown by an existing instance. toggle shows the popup centered or dismisses it,
 * and the close button also dismisses it.
 */
package com.cyberix.hall_new.hall.hallpart;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.activity.HallActivity;
import com.cyberix.hall_new.announcement.AnnouncementLoader;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.state.ScreenScale;

/**
* 公告弹窗
*/
public final class NoticePopup implements View.OnClickListener {

	private HallActivity activity;

	private PopupWindow popupWindow;
	private View contentView = null;
	private ImageView backgroundImage;
	private ImageButton closeButton;
	private TextView titleText;
	private ScrollView scrollView;
	private TextView descText;


	public NoticePopup(HallActivity activity) {
		this.activity = activity;
		contentView = this.activity.getLayoutInflater().inflate(
				R.layout.hall_gonggao, null);

		int width = (int) (480 * ScreenScale.scaleWidth);
		int height = (int) (800 * ScreenScale.scaleHeight);

		popupWindow = new PopupWindow(contentView, width, height);
		// Focusable lets the popup take key input such as Back. PopupWindow needs a non-null
		// background, here a BitmapDrawable with no bitmap, to handle that dismissal.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(this.activity
				.getResources()));

		backgroundImage = (ImageView) contentView.findViewById(R.id.gonggao_bg);
		titleText = (TextView) contentView.findViewById(R.id.gonggao_title);
		scrollView = (ScrollView) contentView.findViewById(R.id.gonggao_scroll);
		closeButton = (ImageButton) contentView.findViewById(R.id.gonggao_btn);
		closeButton.setOnClickListener(this);
		descText = (TextView) contentView.findViewById(R.id.gonggao_dec);
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView
				.getLayoutParams();
		int top = (int) (262 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (339 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (215 * ScreenScale.scaleWidth);
		layoutParams.setMargins(0 , top, 0, 0);
				
		layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		top = (int) (520 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (122 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (60 * ScreenScale.scaleWidth);
		layoutParams.setMargins(0 , top, 0, 0);
		
		layoutParams = (RelativeLayout.LayoutParams) backgroundImage
				.getLayoutParams();
		top = (int) (204 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (415 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (392 * ScreenScale.scaleHeight);
		layoutParams.setMargins(0 , top, 0, 0);
		
		layoutParams = (RelativeLayout.LayoutParams) titleText
				.getLayoutParams();
		top = (int) (220 * ScreenScale.scaleHeight);
		layoutParams.setMargins(0 , top, 0, 0);
		
		// Both noticeItem and its text are checked, so a loaded notice with null text still falls
		// back to the default welcome line.
		if (AnnouncementLoader.noticeItem != null
				&& AnnouncementLoader.noticeItem.noticeText != null) {
			descText.setText(AnnouncementLoader.noticeItem.noticeText);
		} else {
			descText.setText("欢迎使用示例游戏中心");
		}

	}

	/**
	 * isShowing decides the action, so two calls in a row show the popup and then hide it. It is
	 * centered with no offset.
	 */
	public final void toggle() {
		if (!popupWindow.isShowing()) {
			Logger.log("推荐按钮！");
			popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		} else {
			popupWindow.dismiss();
		}
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.gonggao_btn:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
}
