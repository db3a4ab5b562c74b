/*
 * A single shared modal dialog that offers to download, update or launch one game. getInstance
 * creates it once and, on every call, swaps in the caller's Context. clearInstance drops it so the
 * next call builds a new one. showGame binds an AppInfo, finds the views lazily on its first call
 * and resets the progress row. It then chooses the title and button label from needsUpdate or
 * installState, scales the layout, passes the game id to DownloadManager and shows the dialog. The
 * DialogHandler registered in the constructor later rewrites the label and progress. onClick
 * either closes the dialog, launches the installed game, or starts a download when the user is
 * logged in.
 */
package com.cyberix.hall_new.hall.gameview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.download.DownloadManager;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.cyberix.hall_new.model.AppInfo;
import com.cyberix.hall_new.model.RecordInfo;
import com.cyberix.hall_new.util.AppHelper;
import com.cyberix.hall_new.util.Logger;

public final class GameLoadDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Handler handler;
	private DownloadManager downloadManager;

	private RelativeLayout contentView;
	private ImageView backgroundImage;
	private TextView titleText;
	/**
	 * actionButton, progressPart, progressBar and progressText are package-private so
	 * DialogHandler can update them. They stay null until the first showGame.
	 */
	Button actionButton;
	private ImageButton closeButton;
	RelativeLayout progressPart;
	ProgressBar progressBar;
	TextView progressText;

	/**
	 * Set by showGame, then read by onClick, dismissIfCurrent and DialogHandler's logging.
	 */
	AppInfo game;
	Context context;

	/**
	 * The dialog window keeps the Context it was first built with. getInstance only replaces the
	 * context field, which is used for strings, startGame, downloads and toasts.
	 */
	public static GameLoadDialog instance;

	private GameLoadDialog(Context context) {
		super(context, R.style.Theme_dialog);
		handler = new DialogHandler(this);
		this.context = context;
		// The dialog cannot be cancelled, so the back key and outside taps do nothing; only the
		// close button, a successful launch or dismissIfCurrent close it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);

		contentView = (RelativeLayout) RelativeLayout.inflate(this.context,
				R.layout.showgame_load, null);
		this.setContentView(contentView);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
		// The size scales from a 431×275 base. For example, a scale of 2 in both axes gives
		// 862×550.
		lParams.width = (int) (431F * ScreenScale.scaleWidth);
		lParams.height = (int) (275F * ScreenScale.scaleHeight);
		lParams.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lParams);

		// 获取下载管理器并注册回调
		if (downloadManager == null) {
			// The downloadManager field is always null in a newly built dialog, so each
			// construction reaches here and registers this dialog's handler.
			downloadManager = DownloadManager.getInstance();
			downloadManager.setCallback(handler);
		}

	}

	public static GameLoadDialog getInstance(Context context) {
		if (instance == null) {
			instance = new GameLoadDialog(context);
		}
		// The context is refreshed even for an existing instance, so strings and toasts use the
		// latest caller.
		instance.context = context;
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	public final void showGame(AppInfo game) {

		this.game = game;

		// The views are looked up only on the first showGame. findViewById works here because the
		// constructor already set the content view.
		if (titleText == null)
			titleText = (TextView) findViewById(R.id.load_title);
		// The title is an update prompt when needsUpdate is set, and an install prompt otherwise.
		if (this.game.needsUpdate)
			titleText.setText("您安装的" + this.game.name + "需要更新,是否下载更新？");
		else
			titleText.setText("您尚未安装" + this.game.name + ",是否下载安装？");
		if (backgroundImage == null)
			backgroundImage = (ImageView) findViewById(R.id.load_bg);
		if (closeButton == null)
			closeButton = (ImageButton) findViewById(R.id.load_close);
		closeButton.setOnClickListener(this);
		if (actionButton == null)
			actionButton = (Button) findViewById(R.id.load_btn);
		actionButton.setOnClickListener(this);
		if (progressPart == null)
			progressPart = (RelativeLayout) findViewById(R.id.load_pro_part);
		// The progress row is hidden and zeroed so the previous game's progress never carries
		// over. States 4 and 8 below turn it back on.
		progressPart.setVisibility(View.INVISIBLE);
		if (progressBar == null)
			progressBar = (ProgressBar) findViewById(R.id.load_pro);
		if (progressText == null)
			progressText = (TextView) findViewById(R.id.load_pro_txt);
		progressBar.setProgress(0);
		progressText.setText("0%");

		// needsUpdate overrides installState, and the button shows the uninstalled label whatever
		// the install state is.
		if (this.game.needsUpdate)
			actionButton.setText(context.getString(R.string.uninstalled));
		else {
			// For a state outside 1–8 the button keeps the label from the previously shown game.
			switch (this.game.installState) {
			case 1:
				actionButton.setText(context.getString(R.string.installed));
				break;
			case 2:
				actionButton.setText(context.getString(R.string.uninstalled));
				break;
			case 3:
				actionButton.setText(context.getString(R.string.pre_download));
				break;
			case 4:
				progressPart.setVisibility(View.VISIBLE);
				// The percentage shown equals downloadSize, since (100*x)/100 is x. For example,
				// 37 shows "37%".
				progressBar.setProgress(this.game.downloadSize);
				progressText
						.setText((new StringBuilder(
								String.valueOf((100 * this.game.downloadSize) / 100)))
								.append("%").toString());
				actionButton.setText(context.getString(R.string.downloading));
				break;
			case 5:
				actionButton
						.setText(context.getString(R.string.download_failed));
				break;
			case 6:
				actionButton
						.setText(context.getString(R.string.download_wait));
				break;
			case 7:
				actionButton.setText(context.getString(R.string.download_stop));
				break;
			case 8:
				progressPart.setVisibility(View.VISIBLE);
				progressBar.setProgress(this.game.downloadSize);
				progressText
						.setText((new StringBuilder(
								String.valueOf((100 * this.game.downloadSize) / 100)))
								.append("%").toString());
				actionButton.setText(context.getString(R.string.pre_install));
				break;
			}
		}

		// Each LayoutParams object is edited in place. The base sizes are scaled the same way as
		// the window; for example, a top margin of 63 at a scaleHeight of 1.5 gives 94.
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) titleText
				.getLayoutParams();
		int top = (int) (63F * ScreenScale.scaleHeight);
		layoutParams.width = (int) (346F * ScreenScale.scaleWidth);
		layoutParams.setMargins(0, top, 0, 0);

		layoutParams = (android.widget.RelativeLayout.LayoutParams) backgroundImage
				.getLayoutParams();
		// This top margin is computed from scaleWidth, not scaleHeight.
		top = (int) (15F * ScreenScale.scaleWidth);
		layoutParams.width = (int) (415F * ScreenScale.scaleWidth);
		layoutParams.height = (int) (260F * ScreenScale.scaleHeight);
		layoutParams.setMargins(0, top, 0, 0);

		layoutParams = (android.widget.RelativeLayout.LayoutParams) closeButton
				.getLayoutParams();
		int left = (int) (389F * ScreenScale.scaleWidth);
		layoutParams.width = (int) (42F * ScreenScale.scaleWidth);
		layoutParams.height = (int) (42F * ScreenScale.scaleWidth);
		layoutParams.setMargins(left, 0, 0, 0);

		layoutParams = (android.widget.RelativeLayout.LayoutParams) actionButton
				.getLayoutParams();
		left = (int) (141F * ScreenScale.scaleWidth);
		top = (int) (190F * ScreenScale.scaleHeight);
		layoutParams.width = (int) (136F * ScreenScale.scaleWidth);
		layoutParams.height = (int) (47F * ScreenScale.scaleHeight);
		layoutParams.setMargins(left, top, 0, 0);

		layoutParams = (android.widget.RelativeLayout.LayoutParams) progressPart
				.getLayoutParams();
		left = (int) (43F * ScreenScale.scaleWidth);
		top = (int) (242F * ScreenScale.scaleHeight);
		layoutParams.width = (int) (332F * ScreenScale.scaleWidth);
		layoutParams.height = (int) (21F * ScreenScale.scaleHeight);
		layoutParams.setMargins(left, top, 0, 0);

		// 设置当前Id为dialog ID
		downloadManager.setCurrentId(this.game.id);
		this.show();
	}

	public final void dismissIfCurrent(AppInfo app) {
		// With no game shown yet this does nothing. A null app throws here.
		if (game != null && app.id == game.id)
			dismiss();
	}

	@Override
	public final void onClick(View v) {

		switch (v.getId()) {
		case R.id.load_close:
			dismiss();
			break;

		case R.id.load_btn:

			// Both launching and downloading need ExchangeCache.loggedIn; otherwise only the toast
			// appears.
			if (ExchangeCache.loggedIn) {
				// A game that needs an update skips the launch attempt. When startGame returns
				// false, control falls through to the download.
				if (!game.needsUpdate) {
					if (AppHelper.startGame(context, game.packageName,
							ExchangeCache.userId, ExchangeCache.password)) {
						dismiss();
						// This break leaves the switch, so no download starts after a successful
						// launch.
						break;
					}
				}
				Logger.log("download--进入下载项");
				// The record copies only the fields the download needs from the AppInfo; state and
				// progress keep their defaults.
				RecordInfo record = new RecordInfo();
				record.id = game.id;
				record.apkUrl = game.apkUrl;
				Logger.log("apkUrl = " + record.apkUrl);
				record.name = game.name;
				record.version = game.version;
				record.packageName = game.packageName;

				// The dialog stays open, so DialogHandler can show the progress and state labels
				// for this download.
				downloadManager.startDownload(record, context);
			} else {
				Toast.makeText(context, "请先登录游戏", Toast.LENGTH_SHORT).show();
			}

			break;

		}


	}

}
