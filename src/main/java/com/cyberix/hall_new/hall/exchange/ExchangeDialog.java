/*
 * Shows a popup where the player compares what an exchange costs against what they own, and enters
 * the delivery details the chosen goods ask for. show fills the popup from a GoodItem. The submit
 * button checks each visible field, shows a progress indicator and starts an ExchangeThread, which
 * reads the goods, activity, handler, popup and signing key from this object. Toasts and the final
 * close go through a DialogHandler, so they run on the thread that built the dialog. Each show
 * call resets the info panel and field visibility before filling them, so one instance can be
 * reused.
 */
package com.cyberix.hall_new.hall.exchange;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.goods.GoodItem;
import com.cyberix.hall_new.hall.progress.ProgressHelper;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.cyberix.hall_new.item.ItemCatalog;
import com.cyberix.hall_new.util.Logger;

/**
 * 兑换信息填写弹窗
 */
public final class ExchangeDialog implements OnClickListener {
	/**
	 * Set by show and read by ExchangeThread when it builds the request. This field, like
	 * activity, handler and popup, is package-private so the thread and DialogHandler can reach
	 * it.
	 */
	GoodItem goods;
	Activity activity;
	Handler handler;
	PopupWindow popup;
	private View contentView = null;

	private TextView title;
	private RelativeLayout infoPanel;
	private TextView needText;
	private TextView ownText;
	private EditText phoneEdit;
	private EditText nameEdit;
	private EditText cardEdit;
	private EditText addressEdit;
	private RelativeLayout buttonPanel;
	private ImageButton submitButton;
	private ImageButton closeButton;

	/**
	 * Appended to the signed string in ExchangeThread before hashing.
	 */
	String secretKey = "YOUR_SIGNING_KEY";

	public ExchangeDialog(Activity activity) {
		this.activity = activity;
		// Creating a Handler fails on a thread without a Looper. In that case the error is only
		// logged and handler stays null.
		try {
			this.handler = new DialogHandler(this);
		} catch (Exception e) {
			Logger.log("DuiHuanOptView inithandler err " + e.toString());
		}

		this.contentView = this.activity.getLayoutInflater().inflate(
				R.layout.duihuan_opt, null);

		// Sizes are given for a 480 by 800 layout and multiplied by the ScreenScale factors, so a
		// scale of 1.5 gives a 720 by 1200 popup.
		popup = new PopupWindow(this.contentView,
				(int) (ScreenScale.scaleWidth * 480),
				(int) (ScreenScale.scaleHeight * 800));
		// The popup is focusable so the edit fields can take input, and touches outside it do not
		// close it.
		popup.setFocusable(true);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(new BitmapDrawable(this.activity
				.getResources()));
		title = (TextView) this.contentView.findViewById(R.id.duihuan_opt_title);
		infoPanel = (RelativeLayout) this.contentView.findViewById(R.id.duihuan_opt_info_part);
		// Stays hidden until show produces both cost strings.
		infoPanel.setVisibility(View.GONE);
		needText = (TextView) this.contentView.findViewById(R.id.duihuan_opt_info_need);
		ownText = (TextView) this.contentView.findViewById(R.id.duihuan_opt_info_own);
		phoneEdit = (EditText) this.contentView.findViewById(R.id.duihuan_opt_edt_phone);
		nameEdit = (EditText) this.contentView.findViewById(R.id.duihuan_opt_edt_name);
		cardEdit = (EditText) this.contentView.findViewById(R.id.duihuan_opt_edt_cardid);
		addressEdit = (EditText) this.contentView.findViewById(R.id.duihuan_opt_edt_add);
		buttonPanel = (RelativeLayout) this.contentView.findViewById(R.id.duihuan_opt_btn_part);
		submitButton = (ImageButton) this.contentView.findViewById(R.id.duihuan_opt_btn);
		submitButton.setOnClickListener(this);
		closeButton = (ImageButton) this.contentView.findViewById(R.id.duihuan_opt_btn2);
		closeButton.setOnClickListener(this);

		((RelativeLayout.LayoutParams) title.getLayoutParams()).setMargins(0, (int) (ScreenScale.scaleHeight * 5), 0, 0);

		// Both dimensions use scaleWidth, so the fields keep their 360 by 66 proportion even when
		// the two scales differ.
		int editWidth = (int)(ScreenScale.scaleWidth * 360);
		int editHeight = (int)(ScreenScale.scaleWidth * 66);
		
		LayoutParams phoneParams = (LayoutParams) phoneEdit.getLayoutParams();
		phoneParams.width = editWidth;
		phoneParams.height = editHeight;
		((LayoutParams) nameEdit.getLayoutParams()).width = editWidth;
		((LayoutParams) nameEdit.getLayoutParams()).height = editHeight;
		((LayoutParams) cardEdit.getLayoutParams()).width = editWidth;
		((LayoutParams) cardEdit.getLayoutParams()).height = editHeight;
		((LayoutParams) addressEdit.getLayoutParams()).width = editWidth;
		((LayoutParams) addressEdit.getLayoutParams()).height = editHeight;

		((LayoutParams) buttonPanel.getLayoutParams()).height = (int) (ScreenScale.scaleWidth * 100);
		LayoutParams submitParams = (LayoutParams) submitButton.getLayoutParams();
		submitParams.width = (int) (ScreenScale.scaleWidth * 114);
		submitParams.height = (int) (ScreenScale.scaleWidth * 73);

		LayoutParams closeParams = (LayoutParams) closeButton.getLayoutParams();
		closeParams.width = (int) (ScreenScale.scaleWidth * 114);
		closeParams.height = (int) (ScreenScale.scaleWidth * 73);

	}
	
	public final void show(GoodItem goods) {
		this.goods = goods;
		this.title.setText(this.goods.name);
		// Hidden again on each call, so costs from earlier goods are not shown if parsing fails
		// this time.
		this.infoPanel.setVisibility(View.GONE);
		try{
			String needString = "";
			String ownedString = "";
			// For term "1:10;2:5", the need string gets two detail lines for counts 10 and 5. The
			// owned string gets the same ids with the counts held in ExchangeCache. Neither string
			// has a newline after its last line.
			String[] terms = this.goods.term.split("[;]");
			for (int i = 0, length = terms.length; i < length; i++) {
				String[] splits = terms[i].split("[:]");
				needString += ItemCatalog.formatItemDetail(
						splits[0], splits[1]);
				ownedString += ItemCatalog.formatItemDetail(
						splits[0],
						ExchangeCache.getCountById(splits[0])+"");

				if (i != length - 1) {
					needString += "\n";
					ownedString += "\n";
				}
			}

			// An exception in the parsing above, such as a pair without ":" or a non-numeric id
			// reaching getCountById, jumps past this check and leaves the panel hidden.
			if (needString.compareTo("") != 0
					&& ownedString.compareTo("") != 0) {
				infoPanel.setVisibility(View.VISIBLE);
				needText.setText(needString);
				ownText.setText(ownedString);
			}
		}catch (Exception e){}

		this.phoneEdit.setVisibility(View.GONE);
		this.nameEdit.setVisibility(View.GONE);
		this.cardEdit.setVisibility(View.GONE);
		this.addressEdit.setVisibility(View.GONE);
		// info is a comma list of field codes: 1 phone, 2 name, 3 ID card, 4 address. For example,
		// "1,4" shows only phone and address, and unknown codes are ignored.
		String[] infos = this.goods.info.split("[,]");
		for (int i = 0, length = infos.length; i < length; i++) {
			if (infos[i].compareTo("1") == 0) {
				this.phoneEdit.setVisibility(View.VISIBLE);
			} else if (infos[i].compareTo("2") == 0) {
				this.nameEdit.setVisibility(View.VISIBLE);
			} else if (infos[i].compareTo("3") == 0) {
				this.cardEdit.setVisibility(View.VISIBLE);
			} else if (infos[i].compareTo("4") == 0) {
				this.addressEdit.setVisibility(View.VISIBLE);
			}
		}

		// Calling show while the popup is open closes it instead of displaying the new goods.
		if (!this.popup.isShowing()) {
			this.popup.showAtLocation(this.contentView, Gravity.CENTER, 0, 0);
		} else {
			this.popup.dismiss();
		}

	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		// Fields are checked in the order phone, name, card, address. The first visible empty
		// field gets a toast and stops the submit, and hidden fields are sent as empty strings.
		case R.id.duihuan_opt_btn:				
			try {
				String phoneText = "";
				String nameText = "";
				String cardText = "";
				String addressText = "";
				if (this.phoneEdit.getVisibility() == View.VISIBLE) {
					phoneText = this.phoneEdit.getText().toString().trim();
					if (phoneText.compareTo("") == 0) {
						this.showToast("手机号不能为空");
						return;
					}
				}

				if (this.nameEdit.getVisibility() == View.VISIBLE) {
					nameText = this.nameEdit.getText().toString().trim();
					if (nameText.compareTo("") == 0) {
						this.showToast("姓名不能为空");
						return;
					}
				}

				if (this.cardEdit.getVisibility() == View.VISIBLE) {
					cardText =this.cardEdit.getText().toString().trim();
					if (cardText.compareTo("") == 0) {
						this.showToast("身份证不能为空");
						return;
					}
				}

				if (this.addressEdit.getVisibility() == View.VISIBLE) {
					addressText = this.addressEdit.getText().toString().trim();
					if (addressText.compareTo("") == 0) {
						this.showToast("地址不能为空");
						return;
					}
				}

				// ExchangeThread dismisses this indicator on each outcome it reports.
				ProgressHelper.getInstance(this.activity).show("正在兑换,请稍候..");
				// The phone text is passed as both the tel and the telAgain argument.
				new ExchangeThread(this, phoneText, phoneText, addressText, cardText, nameText).start();
			} catch (Exception e) {
				Logger.log("in duihuanInfo thread err " + e.toString());
			}

			break;
		case R.id.duihuan_opt_btn2:
			if ((this.popup != null) && (this.popup.isShowing())) {
				this.popup.dismiss();
			}
			break;
		default:
			break;
		}
	}

	
	
	/**
	 * Posts what 1 so DialogHandler shows the toast on its own thread, which lets ExchangeThread
	 * call this from the background.
	 */
	final void showToast(String text) {
		Message message = new Message();
		message.what = 1;
		message.obj = text;
		this.handler.sendMessage(message);
	}
}
