/*
 * Builds the hall's main screen from the hall_main layout: one promoted game, three featured game
 * slots and three hot category slots, each filled from HallState's static lists. findView runs
 * once from the constructor. It looks up every child, loads icons and names, sizes and places the
 * views by multiplying fixed design numbers by ScreenScale factors, and finally creates the shared
 * hotPopup. onClick dispatches by view id. A promoted or featured tap launches a game or shows
 * GameLoadDialog when ExchangeCache.loggedIn is set, and otherwise redirects to LoginActivity. A
 * hot tap hands a category list to hotPopup.
 */
package com.cyberix.hall_new.hall.hallpart;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.activity.HallActivity;
import com.cyberix.hall_new.activity.LoginActivity;
import com.cyberix.hall_new.image.ImageHelper;
import com.cyberix.hall_new.model.AppInfo;
import com.cyberix.hall_new.util.AppHelper;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.gameview.GameLoadDialog;
import com.cyberix.hall_new.hall.gameview.GamePopup;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.hall.state.ScreenScale;

public final class HallMainView extends LZView implements
		View.OnClickListener {
	public ImageView titleImage;

	public ImageView huodongGameImage;
	public ImageView huodongTitleImage;

	public TextView huodongGameName;
	public TextView huodongGameDetail;

	public RelativeLayout tese1Layout;
	public RelativeLayout tese2Layout;
	public RelativeLayout tese3Layout;
	public ImageView teseGame1Image;
	public ImageView teseGame2Image;
	public ImageView teseGame3Image;

	public TextView teseGame1Name;
	public TextView teseGame2Name;
	public TextView teseGame3Name;
	public ImageView teseTitleImage;

	public RelativeLayout hot1Layout;
	public RelativeLayout hot2Layout;
	public RelativeLayout hot3Layout;

	public ImageView hotGame1Image;
	public ImageView hotGame2Image;
	public ImageView hotGame3Image;
	public ImageView hotTitleImage;

	public ImageView hotGame1NameImage;
	public ImageView hotGame2NameImage;
	public ImageView hotGame3NameImage;
	/**
	 * Host activity. It is the context for toasts, the login intent, GameLoadDialog and GamePopup,
	 * and its exitApp is called when the promoted game can't be shown.
	 */
	public HallActivity activity;

	/**
	 * Created once at the end of findView. onClick passes the tapped slot's list on every call, so
	 * this one popup serves all three hot slots.
	 */
	public GamePopup hotPopup;

	/**
	 * Inflation must come before findView, whose lookups need the inflated children. findView also
	 * reads HallState.promotedApp and featuredList, so these should be filled before construction.
	 */
	public HallMainView(HallActivity activity) {
		super(activity);

		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this view, which is what lets
		// findViewById on this view find them.
		inflater.inflate(R.layout.hall_main, this);
		findView();
	}

	private void findView() {
		titleImage = (ImageView) findViewById(R.id.main_title);

		huodongTitleImage = (ImageView) findViewById(R.id.main_huodong_title);
		huodongGameImage = (ImageView) findViewById(R.id.main_huodong_game);
		// In this class only the promoted image, the three featured images and the three hot
		// images get this listener, so these seven views are the ones onClick dispatches on.
		huodongGameImage.setOnClickListener(this);
		huodongGameName = (TextView) findViewById(R.id.main_huodong_gamename);
		huodongGameDetail = (TextView) findViewById(R.id.main_huodong_gamedetail);
		// The description must read "name|detail". Without a '|', reading descParts[1] throws, and any
		// failure here, including a null promotedApp, exits the app. The two literal characters
		// backslash and n in the detail become line breaks, so "A|x\ny" shows "x" and "y" on
		// separate lines.
		try {
			ImageHelper.displayImage(HallState.promotedApp.iconUrl,
					huodongGameImage);
			// 描述格式为 "名称|详情"
			String descParts[] = HallState.promotedApp.description
					.split("[|]");
			// The pattern [|] is a one-character class, so the pipe matches literally instead of
			// acting as alternation. "A|B|C" gives three parts and only A and B are shown. "A|"
			// yields one part because split drops trailing empty strings, so it fails like a
			// missing pipe. Index 1 is first read in this log call.
			Logger.log("dec[0]" + descParts[0] + " dec[1]=" + descParts[1]);
			huodongGameName.setText(descParts[0]);
			huodongGameDetail.setText(descParts[1].replace("\\n", "\n"));
		} catch (Exception e) {
			Logger.log("MainView findView err " + e.toString()
					+ " ConstVar.game_hd = " + HallState.promotedApp);
			// If exitApp returns, findView carries on, so the remaining views are still looked up,
			// filled and sized in this pass.
			activity.exitApp();
		}
		tese1Layout = (RelativeLayout) findViewById(R.id.main_test1);
		tese2Layout = (RelativeLayout) findViewById(R.id.main_test2);
		tese3Layout = (RelativeLayout) findViewById(R.id.main_test3);
		teseTitleImage = (ImageView) findViewById(R.id.main_tese_title);
		teseGame1Image = (ImageView) findViewById(R.id.main_tese_game1);
		teseGame1Image.setOnClickListener(this);
		teseGame1Name = (TextView) findViewById(R.id.main_tese_game1_name);
		teseGame2Image = (ImageView) findViewById(R.id.main_tese_game2);
		teseGame2Image.setOnClickListener(this);
		teseGame2Name = (TextView) findViewById(R.id.main_tese_game2_name);
		teseGame3Image = (ImageView) findViewById(R.id.main_tese_game3);
		teseGame3Image.setOnClickListener(this);
		teseGame3Name = (TextView) findViewById(R.id.main_tese_game3_name);

		// The three featured slots come from featuredList entries 0 to 2. If there are fewer than
		// three, the exception stops filling at the first missing slot and earlier slots keep
		// their data. Unlike the block above, a failure here is only logged.
		try {
			Logger.log("MainView findView d == null");
			ImageHelper.displayImage(
					((AppInfo) HallState.featuredList.get(0)).iconUrl,
					teseGame1Image);
			teseGame1Name.setText(((AppInfo) HallState.featuredList.get(0))
					.name);
			Logger.log("MainView findView d == null");
			ImageHelper.displayImage(
					((AppInfo) HallState.featuredList.get(1)).iconUrl,
					teseGame2Image);
			teseGame2Name.setText(((AppInfo) HallState.featuredList.get(1))
					.name);
			Logger.log("MainView findView d == null");
			ImageHelper.displayImage(
					((AppInfo) HallState.featuredList.get(2)).iconUrl,
					teseGame3Image);
			teseGame3Name.setText(((AppInfo) HallState.featuredList.get(2))
					.name);
		} catch (Exception e) {
			Logger.log("Exception err in mainview findview imageloader "
					+ e.toString());
		}

		hot1Layout = (RelativeLayout) findViewById(R.id.main_hot1);
		hot2Layout = (RelativeLayout) findViewById(R.id.main_hot2);
		hot3Layout = (RelativeLayout) findViewById(R.id.main_hot3);
		hotTitleImage = (ImageView) findViewById(R.id.main_hot_title);
		hotGame1Image = (ImageView) findViewById(R.id.main_hot_game1);
		hotGame1NameImage = (ImageView) findViewById(R.id.main_hot_game1_name);
		hotGame2Image = (ImageView) findViewById(R.id.main_hot_game2);
		hotGame2NameImage = (ImageView) findViewById(R.id.main_hot_game2_name);
		hotGame3Image = (ImageView) findViewById(R.id.main_hot_game3);
		hotGame3NameImage = (ImageView) findViewById(R.id.main_hot_game3_name);

		hotGame1Image.setOnClickListener(this);
		hotGame2Image.setOnClickListener(this);
		hotGame3Image.setOnClickListener(this);

		// Every size below is a design number times a ScreenScale factor, truncated by the int
		// cast. With a scaleWidth of 1.5 the width 262 becomes 393, and with a scaleHeight of 1.5
		// the height 43 (64.5) becomes 64. The params objects are edited in place while the view
		// is still being constructed. Each cast needs the view to carry
		// RelativeLayout.LayoutParams, or it throws ClassCastException.
		LayoutParams layoutParams = (LayoutParams) titleImage
				.getLayoutParams();
		int top = (int) (10 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (262 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (43 * ScreenScale.scaleHeight);		
		layoutParams.setMargins(0 , top, 0, 0);

		layoutParams = (LayoutParams) huodongTitleImage
				.getLayoutParams();
		top = (int) (76 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (97 * ScreenScale.scaleWidth);
		// The section titles and the square game images scale their height by scaleWidth too, so
		// their shape stays fixed when the two factors differ. Top margins use scaleHeight.
		layoutParams.height = (int) (27 * ScreenScale.scaleWidth);
		layoutParams.setMargins(0 , top, 0, 0);
		
		layoutParams = (LayoutParams) huodongGameImage
				.getLayoutParams();
		int left = (int) (26 * ScreenScale.scaleWidth);
		top = (int) (114 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (110 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (110 * ScreenScale.scaleWidth);
		layoutParams.setMargins(left, top, 0, 0);

		layoutParams = (LayoutParams) huodongGameName
				.getLayoutParams();
		left = (int) (156 * ScreenScale.scaleWidth);
		top = (int) (113 * ScreenScale.scaleHeight);
		// Only margins are set for the name, so it keeps the size from the layout file. It starts
		// 20 design units right of the promoted image, whose right edge is 26 + 110 = 136.
		layoutParams.setMargins(left , top, 0, 0);
		
		layoutParams = (LayoutParams) huodongGameDetail
				.getLayoutParams();
		left = (int) (156 * ScreenScale.scaleWidth);
		top = (int) (136 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (305 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (90 * ScreenScale.scaleHeight);
		layoutParams.setMargins(left, top, 0, 0);
		
		layoutParams = (LayoutParams) teseTitleImage
				.getLayoutParams();
		top = (int) (248 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (97 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (27 * ScreenScale.scaleWidth);
		layoutParams.setMargins(0 , top, 0, 0);
		
		// The three featured columns start at 40, 182 and 323 with width 117 and end at 157, 299
		// and 440, leaving gaps of 25 and 24 design units. The hot row reuses the same columns at
		// top 490 instead of 292.
		layoutParams = (LayoutParams) tese1Layout
				.getLayoutParams();
		left = (int) (40 * ScreenScale.scaleWidth);
		top = (int) (292 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.setMargins(left, top, 0, 0);
		
		layoutParams = (LayoutParams) tese2Layout
				.getLayoutParams();
		left = (int) (182 * ScreenScale.scaleWidth);
		top = (int) (292 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.setMargins(left, top, 0, 0);
		
		layoutParams = (LayoutParams) tese3Layout
				.getLayoutParams();
		left = (int) (323 * ScreenScale.scaleWidth);
		top = (int) (292 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.setMargins(left, top, 0, 0);
		
		layoutParams = (LayoutParams) teseGame1Image
				.getLayoutParams();
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (117 * ScreenScale.scaleWidth);
		
		layoutParams = (LayoutParams) teseGame2Image
				.getLayoutParams();
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (117 * ScreenScale.scaleWidth);
		
		layoutParams = (LayoutParams) teseGame3Image
				.getLayoutParams();
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (117 * ScreenScale.scaleWidth);
		
		layoutParams = (LayoutParams) hotTitleImage
				.getLayoutParams();
		top = (int) (448 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (97 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (27 * ScreenScale.scaleWidth);
		layoutParams.setMargins(0 , top, 0, 0);
		
		layoutParams = (LayoutParams) hot1Layout
				.getLayoutParams();
		left = (int) (40 * ScreenScale.scaleWidth);
		top = (int) (490 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.setMargins(left, top, 0, 0);
		
		layoutParams = (LayoutParams) hot2Layout
				.getLayoutParams();
		left = (int) (182 * ScreenScale.scaleWidth);
		top = (int) (490 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.setMargins(left, top, 0, 0);
		
		layoutParams = (LayoutParams) hot3Layout
				.getLayoutParams();
		left = (int) (323 * ScreenScale.scaleWidth);
		top = (int) (490 * ScreenScale.scaleHeight);
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.setMargins(left, top, 0, 0);
		
		layoutParams = (LayoutParams) hotGame1Image
				.getLayoutParams();
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (117 * ScreenScale.scaleWidth);
		
		layoutParams = (LayoutParams) hotGame1NameImage
				.getLayoutParams();
		layoutParams.width = (int) (63 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (25 * ScreenScale.scaleWidth);
		
		layoutParams = (LayoutParams) hotGame2Image
				.getLayoutParams();
		// left and top still hold the hot3Layout values, 323 and 490 scaled, because nothing after
		// that block reassigns them. This log and the next one print those values.
		Logger.log("MainView--hotPoke--left=" + left + " top=" + top);
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (117 * ScreenScale.scaleWidth);
		
		layoutParams = (LayoutParams) hotGame2NameImage
				.getLayoutParams();
		layoutParams.width = (int) (63 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (25 * ScreenScale.scaleWidth);
		
		layoutParams = (LayoutParams) hotGame3Image
				.getLayoutParams();
		Logger.log("MainView--hotOther--left=" + left + " top=" + top);
		layoutParams.width = (int) (117 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (117 * ScreenScale.scaleWidth);
		
		layoutParams = (LayoutParams) hotGame3NameImage
				.getLayoutParams();
		layoutParams.width = (int) (63 * ScreenScale.scaleWidth);
		layoutParams.height = (int) (25 * ScreenScale.scaleWidth);
		
		// The list given here is only the initial one, since each hot tap passes its own list to
		// showGames.
		hotPopup = new GamePopup(activity, HallState.mahjongList);
	}

	/**
	 * Every game tap requires ExchangeCache.loggedIn, and otherwise opens LoginActivity. H5 games
	 * always open the load dialog. Native games are launched by AppHelper.startGame; only a failed
	 * launch opens the load dialog.
	 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.main_huodong_game:
			// promotedApp is read before the login check, so a null promotedApp throws here even
			// for a logged-out user.
			String packName = HallState.promotedApp.packageName;
			if (ExchangeCache.loggedIn) {
				if (HallState.promotedApp.isH5) {
					GameLoadDialog.getInstance(activity).showGame(
									HallState.promotedApp);
				} else if (!AppHelper.startGame(activity, packName,
						ExchangeCache.userId, ExchangeCache.password)) {
					GameLoadDialog.getInstance(activity).showGame(
									HallState.promotedApp);
				}
			} else {
				// This is the same prompt and redirect as
				// showLoginPrompt.
				Toast.makeText(activity, "请先登录游戏", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}
			break;
		// Each hot slot passes its own list and slot number: mahjongList is 1, pokerList is 2 and
		// casualList is 3.
		case R.id.main_hot_game1:
			// The list is read from HallState at tap time, so the popup shows whatever mahjongList
			// holds then, not what it held when findView ran.
			hotPopup.showGames(HallState.mahjongList, 1);
			break;
		case R.id.main_hot_game2:
			hotPopup.showGames(HallState.pokerList, 2);
			break;
		case R.id.main_hot_game3:
			hotPopup.showGames(HallState.casualList, 3);
			break;
		// Featured slots 1 to 3 use featuredList indices 0 to 2, the same entries findView
		// displayed. A slot with no entry ignores the tap.
		case R.id.main_tese_game1:
			// The size check runs before any get, so a short list ends the case here instead of
			// throwing IndexOutOfBoundsException.
			if (HallState.featuredList.size() < 1) {
				break;
			}
			// packName was declared in the first case. A switch body is one scope, so later cases
			// reuse the variable but must assign it before reading it.
			packName = ((AppInfo) HallState.featuredList
					.get(0)).packageName;
			if (ExchangeCache.loggedIn) {
				if (((AppInfo) HallState.featuredList
						.get(0)).isH5) {
					GameLoadDialog.getInstance(activity).showGame(
									(AppInfo) HallState.featuredList
											.get(0));
				} else if (!AppHelper.startGame(activity, packName,
						ExchangeCache.userId, ExchangeCache.password)) {
					GameLoadDialog.getInstance(activity).showGame(
									(AppInfo) HallState.featuredList
											.get(0));
				}
			} else {
				showLoginPrompt();
			}
			break;
		case R.id.main_tese_game2:
			// Slot 2 needs at least two entries. With exactly one entry, a tap here does nothing
			// while slot 1 still works.
			if (HallState.featuredList.size() < 2) {
				break;
			}
			packName = ((AppInfo) HallState.featuredList
					.get(1)).packageName;
			if (ExchangeCache.loggedIn) {
				if (((AppInfo) HallState.featuredList
						.get(1)).isH5) {
					GameLoadDialog.getInstance(activity).showGame(
									(AppInfo) HallState.featuredList
											.get(1));
				} else if (!AppHelper.startGame(activity, packName,
						ExchangeCache.userId, ExchangeCache.password)) {
					GameLoadDialog.getInstance(activity).showGame(
									(AppInfo) HallState.featuredList
											.get(1));
				}
			} else {
				showLoginPrompt();
			}
			break;
		case R.id.main_tese_game3:
			// Slot 3 needs three entries, the same count findView needed to fill this slot's icon
			// and name.
			if (HallState.featuredList.size() < 3) {
				break;
			}
			packName = ((AppInfo) HallState.featuredList
					.get(2)).packageName;
			if (ExchangeCache.loggedIn) {
				if (((AppInfo) HallState.featuredList
						.get(2)).isH5) {
					GameLoadDialog.getInstance(activity).showGame(
									(AppInfo) HallState.featuredList
											.get(2));
				} else if (!AppHelper.startGame(activity, packName,
						ExchangeCache.userId, ExchangeCache.password)) {
					GameLoadDialog.getInstance(activity).showGame(
									(AppInfo) HallState.featuredList
											.get(2));

				}
			} else {
				showLoginPrompt();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a short toast and starts LoginActivity over the hall. It returns at once and does not
	 * wait for a login result.
	 */
	private void showLoginPrompt() {
		Toast.makeText(activity, "请先登录游戏", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}
