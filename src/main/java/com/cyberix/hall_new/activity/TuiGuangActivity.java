/*
 * Shows a promotion screen with a QR code image, an SMS share button and a homepage link, all
 * sized in onCreate by ScreenScale factors. Tapping SMS opens the messaging app with a body taken
 * from AnnouncementLoader.messageItem, or a fixed text when that is missing. Tapping the link
 * opens the homepage in a browser. Both actions log a "tuijian" StatsAgent event tagged with the
 * action, and pause and resume are forwarded to StatsAgent.
 */
package com.cyberix.hall_new.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.announcement.AnnouncementLoader;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.stats.agent.StatsAgent;

import java.util.HashMap;

/*
 * 推广主要是二维码
 */

public class TuiGuangActivity extends Activity implements OnClickListener {
	public ImageButton backButton;
	public ImageView titleImage;
	public ImageView qrCodeImage;
	public ImageButton smsButton;
	public ImageView urlButton;

	@Override
	protected void onCreate(Bundle data) {
		super.onCreate(data);
		/* 设置无标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.hall_tuiguangview);

		backButton = (ImageButton) findViewById(R.id.tuiguang_back);
		backButton.setOnClickListener(this);
		titleImage = (ImageView) findViewById(R.id.tuiguang_title_img);
		qrCodeImage = (ImageView) findViewById(R.id.tuiguang_twocode);
		smsButton = (ImageButton) findViewById(R.id.tuiguang_sms);
		smsButton.setOnClickListener(this);
		urlButton = (ImageView) findViewById(R.id.tuiguang_url);
		urlButton.setOnClickListener(this);

		// LayoutParams use
		// 二维码
		RelativeLayout.LayoutParams lptuiguang_twocode = (RelativeLayout.LayoutParams) qrCodeImage.getLayoutParams();
		// The QR image is 426 by 329 design units placed 113 units down; with a scaleHeight of 2.0
		// its height becomes 658 px.
		int btnwidth = (int) (426 * ScreenScale.scaleWidth);
		int btnheight = (int) (329 * ScreenScale.scaleHeight);
		int btnmarginright = 0;
		// The left margin stays 0 for the QR image, SMS button and link, so each keeps the
		// horizontal placement the layout gives it.
		int btnmarginleft = 0;
		int btnmargintop = (int) (113 * ScreenScale.scaleHeight);
		int btnmarginbottom = 0;
		lptuiguang_twocode.width = btnwidth;
		lptuiguang_twocode.height = btnheight;
		lptuiguang_twocode.setMargins(btnmarginleft, btnmargintop, btnmarginright, btnmarginbottom);
		// 二维码

		// 短信推广
		RelativeLayout.LayoutParams lptuiguang_sms = (RelativeLayout.LayoutParams) smsButton.getLayoutParams();
		btnwidth = (int) (220 * ScreenScale.scaleWidth);
		btnheight = (int) (79 * ScreenScale.scaleHeight);
		btnmargintop = (int) (499 * ScreenScale.scaleHeight);
		lptuiguang_sms.width = btnwidth;
		lptuiguang_sms.height = btnheight;
		lptuiguang_sms.setMargins(btnmarginleft, btnmargintop, btnmarginright, btnmarginbottom);
		// 短信推广

		// 返回按钮
		RelativeLayout.LayoutParams lpback = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		int back_margin_left = (int) (8 * ScreenScale.scaleWidth);
		int back_margin_top = (int) (4 * ScreenScale.scaleHeight);
		lpback.width = (int) (41.0f * ScreenScale.scaleWidth);
		lpback.height = (int) (41.0f * ScreenScale.scaleHeight);
		lpback.setMargins(back_margin_left, back_margin_top, 0, 0);
		// 返回按钮

		// 标题
		RelativeLayout.LayoutParams lpTitleImg = (RelativeLayout.LayoutParams) titleImage.getLayoutParams();
		int title_img_margin_top = (int) (5.0f * ScreenScale.scaleHeight);
		lpTitleImg.width = (int) (142.0f * ScreenScale.scaleWidth);
		lpTitleImg.height = (int) (39.0f * ScreenScale.scaleHeight);
		lpTitleImg.setMargins(0, title_img_margin_top, 0, 0);
		// 标题

		// URL
		RelativeLayout.LayoutParams lptuiguang_url = (RelativeLayout.LayoutParams) urlButton.getLayoutParams();
		// The link strip is 443 units wide at 610 units down, and its height is scaled by
		// scaleWidth like the other fixed-shape images.
		btnwidth = (int) (443 * ScreenScale.scaleWidth);
		btnheight = (int) (24 * ScreenScale.scaleWidth);
		btnmargintop = (int) (610 * ScreenScale.scaleHeight);
		lptuiguang_url.width = btnwidth;
		lptuiguang_url.height = btnheight;
		lptuiguang_url.setMargins(btnmarginleft, btnmargintop, btnmarginright, btnmarginbottom);
		// URL
		// LayoutParams use

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only forwards to the superclass, so the back key closes this screen the default way with
		// no result set.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tuiguang_back:
				finish();
				break;
			case R.id.tuiguang_sms:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The messaging MIME type targets the SMS composer, and sms_body fills in the
				// message text.
				intent.setType("vnd.android-dir/mms-sms");
				// Both the item and its text must be non-null to be used; otherwise the built-in
				// promotion text is sent instead.
				if (AnnouncementLoader.messageItem != null && AnnouncementLoader.messageItem.msgText != null) {
					intent.putExtra("sms_body", AnnouncementLoader.messageItem.msgText);
				} else {
					intent.putExtra("sms_body", "全新的赖子游戏大厅正式上线了，武汉麻将、天津麻将、斗地主、卡五星等特色游戏尽在其中，还在等什么，一起来玩吧！http://downloads.example/game_setup.apk");
					
				}
				startActivity(intent);
				// 统计
				HashMap<String, String> smsEvent = new HashMap<String, String>();
				// Both branches log the same event name and differ only in the action value, which
				// separates SMS shares from link opens in the stats.
				smsEvent.put("action", "短信推荐");
				StatsAgent.onEvent(this, "tuijian", smsEvent);
				// 统计
				break;
			case R.id.tuiguang_url:
				// ACTION_VIEW with an http Uri hands the address to whichever browser the system
				// picks.
				Uri uri = Uri.parse("http://homepage.example/");
				Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(linkIntent);
				// 统计
				HashMap<String, String> linkEvent = new HashMap<String, String>();
				linkEvent.put("action", "网页推荐");
				StatsAgent.onEvent(this, "tuijian", linkEvent);
				// 统计
				break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		StatsAgent.onPause( this );
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsAgent.onResume( this );
	}
	
}
