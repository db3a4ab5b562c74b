/*
 * Runs the payment hall screen, swapping its content between a pay-type and VIP page, a goods list
 * per channel and a card-recharge form, each inflated once and then reused. onCreate reads the
 * user name and VIP grade from the intent, builds the VIP tables, picks a carrier code from the
 * subscriber ID, shows the pay-type page and starts a shop load if PayConfig has no config yet.
 * Clicks route through onClick, and a chosen good comes back through onPayTypeSelected, which
 * starts the matching payment class with the shared handler. Results of started activities arrive
 * in onActivityResult and end the screen through finishWithResult.
 */
package com.evrevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.purchase.ShopLoader;
import com.cyberix.hall_new.R;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.cyberix.hall_new.util.Logger;
import com.evrevan.alipay.PurchaseFlow;
import com.evrevan.cardpay.AllCardPayView;
import com.evrevan.dianxin.DianxinPay;
import com.evrevan.mobilepay.MobilePay;
import com.evrevan.smsrecharge.SmsRecharge;
import com.stats.agent.StatsAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 支付大厅，包括所有支付渠道控制
 */
public class PayHallActivity extends Activity implements View.OnClickListener,
		PayTypeListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no hall activity is alive.
	 */
	public static PayHallActivity instance;
	/**
	 * 道具列表适配器
	 */
	private ShopListAdapter goodAdapter;

	/**
	 * 运营商
	 */
	private int carrier = 0;
	private RelativeLayout payTypeLayout;
	private RelativeLayout goodListLayout;
	private RelativeLayout cardPayLayout;

	private ImageButton closeButton;
	private ImageView titleImage;

	/**
	 * 手机支付等，道具列表
	 */
	private ListView goodList;
	private TextView noGoodsTip;
	/**
	 * 显示大厅选择项
	 */
	private ImageButton smsPayButton;
	private ImageButton alipayButton;
	private ImageButton allCardPayButton;
	private ImageButton cardPayButton;
	private ImageButton backButton;
	private ImageButton cardPayBackButton;
	/* 开通vip */
	private ImageButton buyMemberButton;

	private EditText cardNumEdit;
	private EditText cardPwdEdit;
	private Button buyButton;
	private RelativeLayout buyLayout;
	private LinearLayout noGoodLayout;

	private AllCardPayView allCardPayView;

	/**
	 * Built in onCreate as a PayResultHandler and handed to the payment classes and the all-card
	 * view.
	 */
	Handler handler;

	/**
	 * Taken from the "uname" extra, falling back to ExchangeCache.userId when missing or empty.
	 */
	String userName; // 用户名

	// 每个会员信息
	private String[] gradeNames; // 会员级别名称
	// 各个页面描述的控件,见shop_paytype.xml
	private TextView desc1;
	private TextView desc2;
	private TextView desc3;
	private TextView moneyView;

	private RadioGroup monthGroup;

	private TextView gradeText;

	private LinearLayout coinCenterLayout;
	private LinearLayout memberCenterLayout;

	/**
	 * 0 when the "grade" extra is absent; level n is shown as gradeNames[n-1], and gradeInfo index
	 * i stands for level i+1.
	 */
	private int grade; // 当前用户会员级别，进大厅时候接收

	/**
	 * One tile per level, in the same index order as gradeInfo and gradeNames.
	 */
	private ImageView[] memberViews = new ImageView[6];

	/**
	 * Filled in onCreate before showPayType, because bindPayButtons reads index 2 straight away.
	 */
	private HashMap gradeInfo = new HashMap(); // 每个会员的显示信息,key为会员级别索引0-5，值为对应的描述信息,数组
	// 依次对应上面的desc1.desc2,desc3,price
	private SparseArray monthMap = new SparseArray(); // radiobox选择的月份
	/**
	 * Starts at 2 in bindPayButtons; the level sent with a purchase is selectedGrade+1.
	 */
	private int selectedGrade = 0; // 选择的会员级别，即gradeInfo的key

	/**
	 * 打开支付项显示
	 */
	private void initPayTypeView() {
		// shop_paytype is inflated only on the first call and kept, so later calls, and the close
		// and back buttons, re-show the same view with its member and month choice intact.
		if (payTypeLayout == null) {
			payTypeLayout = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.shop_paytype, null);
			setContentView(payTypeLayout);

			// These views must be found before bindPayButtons runs, since it writes the default
			// level's texts into them.
			desc1 = (TextView) findViewById(R.id.testDesc1);
			desc2 = (TextView) findViewById(R.id.testDesc2);
			desc3 = (TextView) findViewById(R.id.testDesc3);
			moneyView = (TextView) findViewById(R.id.moneyShow);
			gradeText = (TextView) findViewById(R.id.textGrade);
			// For example, grade 3 shows gradeNames[2].
			if (0 == grade) {
				gradeText.setText("您当前是  芸芸众生");
			} else {
				gradeText.setText("您当前是  " + gradeNames[grade - 1]);

			}
			bindPayButtons();
			coinCenterLayout = (LinearLayout) findViewById(R.id.linear_coin_center);
			memberCenterLayout = (LinearLayout) findViewById(R.id.linear_member_center);
			coinCenterLayout.setVisibility(View.VISIBLE);
			memberCenterLayout.setVisibility(View.GONE);
			// Checking the first month button means monthGroup starts with a selection.
			monthGroup = (RadioGroup) findViewById(R.id.monthGroup);
			((RadioButton) monthGroup.getChildAt(0)).setChecked(true);
		} else {
			setContentView(payTypeLayout);
		}
	}

	/**
	 * init paytype buttons
	 */
	private void bindPayButtons() {

		smsPayButton = (ImageButton) findViewById(R.id.pay1);
		smsPayButton.setOnClickListener(this);

		if (carrier == 0) // 未识别运营商时不能用短信充值
		{
			smsPayButton.setVisibility(View.GONE);
		}
		alipayButton = (ImageButton) findViewById(R.id.pay2);
		alipayButton.setOnClickListener(this);

		allCardPayButton = (ImageButton) findViewById(R.id.pay3);
		allCardPayButton.setOnClickListener(this);
		cardPayButton = (ImageButton) findViewById(R.id.pay4);
		cardPayButton.setVisibility(View.GONE);
		cardPayButton.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton
				.getLayoutParams();
		// Size and margins scale from a 41-unit base; with scaleWidth 1.5 the width is (int) 61.5
		// = 61 and the left margin (int) 12.0 = 12.
		int backLeft = (int) (8 * ScreenScale.scaleWidth);
		int backTop = (int) (4 * ScreenScale.scaleHeight);
		params.width = (int) (41 * ScreenScale.scaleWidth);
		params.height = (int) (41 * ScreenScale.scaleHeight);
		params.setMargins(backLeft, backTop, 0, 0);

		buyMemberButton = (ImageButton) findViewById(R.id.imgBuyMember);
		buyMemberButton.setOnClickListener(this);
		// Any grade above 1 starts with the buy button pressed-looking and unclickable; clicking a
		// member tile later re-applies the rule in onClick.
		if(grade>1)
		{
			buyMemberButton.setBackgroundResource(R.drawable.open_member_press);
			buyMemberButton.setClickable(false);
		}
		memberViews[0] = (ImageView) findViewById(R.id.member1);
		memberViews[1] = (ImageView) findViewById(R.id.member2);
		memberViews[2] = (ImageView) findViewById(R.id.member3);
		memberViews[2].setBackgroundResource(R.drawable.member_select);
		// Level index 2 is the default selection; its price string gets a per-month suffix, e.g.
		// "20" becomes "20元/月".
		String[] descs = (String[]) gradeInfo.get(2);
		selectedGrade = 2;
		// [0],[1],[2],[pricePerMonth]默认显示白银会员
		desc1.setText(descs[0]);
		desc2.setText(descs[1]);
		desc3.setText(descs[2]);
		moneyView.setText(descs[3] + "元/月");
		memberViews[2].setBackgroundResource(R.drawable.member_select);
		memberViews[3] = (ImageView) findViewById(R.id.member4);
		memberViews[4] = (ImageView) findViewById(R.id.member5);
		memberViews[5] = (ImageView) findViewById(R.id.member6);

		// All six tiles share this activity's listener; onClick's last branch tells them apart by
		// id.
		for (int i = 0; i < memberViews.length; i++) {
			memberViews[i].setOnClickListener(this);
		}
	}

	/**
	 * 显示道具列表
	 * 
	 */
	private void showGoodList(int payType) {
		if (goodAdapter != null) {
			goodAdapter = null;
		}

		// Inflated once like the pay-type page; the close button then returns to payTypeLayout.
		if (goodListLayout == null) {
			goodListLayout = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.shop_goodlist, null);
			setContentView(goodListLayout);
			goodList = (ListView) findViewById(R.id.goodList);

			closeButton = (ImageButton) findViewById(R.id.close);
			closeButton.setOnClickListener(this);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton
					.getLayoutParams();
			// Same 41-unit scaling as the back button.
			int closeLeft = (int) (8 * ScreenScale.scaleWidth);
			int closeTop = (int) (4 * ScreenScale.scaleHeight);
			params.width = (int) (41 * ScreenScale.scaleWidth);
			params.height = (int) (41 * ScreenScale.scaleHeight);
			params.setMargins(closeLeft, closeTop, 0, 0);

			titleImage = (ImageView) findViewById(R.id.goodList_title);
			noGoodsTip = (TextView) findViewById(R.id.noGoods_Tip);

		} else {
			setContentView(goodListLayout);
		}

		List goods = null;
		int type = 0;
		// Pay types map to goods lists and adapter type codes: SMS with carrier 1, 2 or 3 gives
		// type 1, 2 or 3; alipay gives 4; card gives 5. These are the numbers onPayTypeSelected
		// switches on. With carrier 0, goods stays null and the no-goods tip shows.
		if (1 == payType) // 短信支付，按运营商显示
		{
			if (1 == this.carrier) {
				goods = PayConfig.mobileGoods;
				titleImage.setBackgroundResource(R.drawable.shoptitle_ydcz);
				type = 1;
			} else if (2 == this.carrier) {
				goods = PayConfig.unicomGoods;
				titleImage.setBackgroundResource(R.drawable.shoptitle_ltcz);
				type = 2;
			} else if (3 == this.carrier) {
				goods = PayConfig.telecomGoods;
				titleImage.setBackgroundResource(R.drawable.shoptitle_dxcz);
				type = 3;
			}
		} else if (2 == payType) {
			goods = PayConfig.alipayGoods;
			titleImage.setBackgroundResource(R.drawable.shoptitle_alipay);
			type = 4;
		} else if (3 == payType) {
			goods = PayConfig.cardGoods;
			titleImage.setBackgroundResource(R.drawable.shoptitle_szx);
			type = 5;
		}

		// A null list (as after PayConfig.clearAll) and an empty one both show the no-goods tip
		// instead of the list.
		if (null != goods && goods.size() > 0) {
			noGoodsTip.setVisibility(View.GONE);
			goodList.setVisibility(View.VISIBLE);
			goodAdapter = new ShopListAdapter(this, goods, type);
			goodAdapter.setListener(this);
			goodList.setAdapter(goodAdapter);
		} else {
			goodList.setVisibility(View.GONE);
			noGoodsTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示支付大厅
	 */
	public final void showPayType() {

		initPayTypeView();
	}

	/**
	 * goodIndex is passed on to the payment class as it is; only type codes 1, 3 and 4 start a
	 * payment and record a stats event, other codes reach the default branch and do nothing.
	 */
	@Override
	public final void onPayTypeSelected(int goodIndex, int payType) {
		Logger.log("paytype = " + payType);
		switch (payType) {

		case 1:
			new MobilePay(this, userName, goodIndex).startGetOrderId();
			StatsAgent.onEvent(PayHallActivity.this, "yidong");
			break;

		case 3:
			new DianxinPay(this, userName, handler, goodIndex).startOrder();
			StatsAgent.onEvent(PayHallActivity.this, "dianxin");
			break;

		case 4:
			new PurchaseFlow(this, userName, goodIndex, handler)
					.startOrderRequest();
			StatsAgent.onEvent(PayHallActivity.this, "alipay");
			break;

		default:
			break;
		}
	}

	/**
	 * Returns result code 1000 with extra "result" set to 0 on success or 1 on failure, then
	 * closes the hall.
	 */
	public final void finishWithResult(boolean succ) {
		Intent intent = new Intent();
		int result = 0;
		if (succ)
			result = 0;
		else
			result = 1;
		intent.putExtra("result", result);
		this.setResult(1000, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Results for request 1000 read "result", defaulting to 1 (failure) when it is absent;
		// success closes the hall, failure shows the "errorstr" extra in a toast.
		if (requestCode == 1000 && null != data) {
			int result = data.getIntExtra("result", 1);

			if (0 == result) // succ
			{
				finishWithResult(true);
			} else {
				String errstr = data.getStringExtra("errorstr");
				Toast.makeText(PayHallActivity.this, errstr + ",购买失败",
						Toast.LENGTH_LONG).show();
			}
		}
		// Request 5554 is the VIP purchase started from onClick; its "succ" extra decides the
		// outcome, and a null intent counts as failure.
		if (requestCode == 5554) {
			if (data != null && data.getExtras().getBoolean("succ")) {
				Logger.log("-----ls huafubao succdess");
				Toast.makeText(PayHallActivity.this, "支付成功",
						Toast.LENGTH_LONG).show();
				finishWithResult(true);
			} else {
				Toast.makeText(PayHallActivity.this, "支付失败",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 处理各项点击事件
	 */
	public void onClick(View v) {
		// Views are matched by id in a fixed order; the null checks cover buttons whose layout has
		// not been inflated yet, so their fields are still null.
		int id = v.getId();

		if (smsPayButton != null && id == smsPayButton.getId()) {
			Logger.log("短信充值");
			showGoodList(1);// 显示短信充值列表

		} else if (alipayButton != null && id == alipayButton.getId()) {
			Logger.log("支付宝充值");
			showGoodList(2);// 支付宝充值
		} else if (allCardPayButton != null && id == allCardPayButton.getId()) {
			// The all-card view is created on the first click and reused after that.
			if (allCardPayView == null) {
				allCardPayView = new AllCardPayView(this, userName, handler);
			}
			allCardPayView.showView();

		} else if (cardPayButton != null && id == cardPayButton.getId()) {

			Logger.log("神州行充值卡充值");
			if (cardPayLayout == null) {
				cardPayLayout = (RelativeLayout) getLayoutInflater().inflate(
						R.layout.shop_cardpay, null);
				setContentView(cardPayLayout);

				noGoodLayout = (LinearLayout) findViewById(R.id.linear_noGood);
				buyLayout = (RelativeLayout) findViewById(R.id.linear_buy);
				buyButton = (Button) findViewById(R.id.buy);
				buyButton.setOnClickListener(this);
				cardPayBackButton = (ImageButton) findViewById(R.id.cardpay_back);
				cardPayBackButton.setOnClickListener(this);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardPayBackButton
						.getLayoutParams();
				int cardPayBackLeft = (int) (8 * ScreenScale.scaleWidth);
				int cardPayBackTop = (int) (4 * ScreenScale.scaleHeight);
				params.width = (int) (41 * ScreenScale.scaleWidth);
				params.height = (int) (41 * ScreenScale.scaleHeight);
				params.setMargins(cardPayBackLeft, cardPayBackTop, 0, 0);

				cardNumEdit = (EditText) findViewById(R.id.cardnum);
				cardPwdEdit = (EditText) findViewById(R.id.cardpwd);
			} else {
				// Reopening the form clears the card number and password left from the last visit.
				cardNumEdit.setText("");
				cardPwdEdit.setText("");

				setContentView(cardPayLayout);
			}

			List cardGoods = PayConfig.cardGoods;

			// The buy area shows only when cardGoods has entries; otherwise the no-goods panel
			// shows.
			if (null != cardGoods && cardGoods.size() > 0) {
				noGoodLayout.setVisibility(View.GONE);
				buyLayout.setVisibility(View.VISIBLE);
			} else {
				noGoodLayout.setVisibility(View.VISIBLE);
				buyLayout.setVisibility(View.GONE);
			}
		} else if (backButton != null && id == backButton.getId()) {
			// Closes without calling setResult.
			finish();
		} else if (closeButton != null && id == closeButton.getId()) {
			setContentView(payTypeLayout);
		} else if (buyMemberButton != null && id == buyMemberButton.getId()) { // vip开通
			// Finds the index of the checked month button; monthMap turns that index into months
			// (0→1, 1→2, 2→3, 3→6).
			int checkedId = monthGroup.getCheckedRadioButtonId();
			int i = 0;
			for (; i < monthGroup.getChildCount(); i++) {
				if (checkedId == monthGroup.getChildAt(i).getId()) {
					break;
				}
			}
			Logger.log("开通会员月份为:"+String.valueOf(monthMap.get(i))+ " 选中的会员为:"+gradeNames[selectedGrade]+"总花费:"+Integer.valueOf(((String[])gradeInfo.get(selectedGrade))[3]).intValue()*(Integer)monthMap.get(i));
			// Worked case: level index 2 with price "20" and the third month button checked gives
			// 3 months and a dialog total of 20*3 = 60; the extras sent are money "20" (the
			// monthly price, not the total), month "3" and grade "3".
			final String money = ((String[])gradeInfo.get(selectedGrade))[3];
			final String gradeName = gradeNames[selectedGrade];
			final String month = String.valueOf(monthMap.get(i));
			final String buyGrade = String.valueOf(selectedGrade+1);
			new AlertDialog.Builder(this)
			.setTitle("会员购买提示")
			.setMessage("您确定要购买" + String.valueOf(monthMap.get(i))+ "个月的【" + gradeNames[selectedGrade] + "】总共花费￥" + Integer.valueOf(((String[])gradeInfo.get(selectedGrade))[3]).intValue()*(Integer)monthMap.get(i) + "元")
			.setNegativeButton("取消", new
			 DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int which) {
			 
			 }
			 })
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(PayHallActivity.this, VipPayHall.class);
					intent.putExtra("uname", userName);
					intent.putExtra("money", money);
					intent.putExtra("gradename", gradeName);
					intent.putExtra("month", month);
					intent.putExtra("grade", buyGrade);
					// The outcome returns to onActivityResult under request code 5554.
					PayHallActivity.this.startActivityForResult(intent, 5554);
					
				}
			}).show();

		} else if (cardPayBackButton != null
				&& id == cardPayBackButton.getId()) {
			setContentView(payTypeLayout);
		} else if (null != buyButton && buyButton.getId() == id) {
			String cardNum = cardNumEdit.getText().toString();
			String cardPwd = cardPwdEdit.getText().toString();
			boolean valid = false;
			if (null != cardNum && null != cardPwd) {
				if (cardNum.trim().length() > 0
						&& cardPwd.trim().length() > 0) {
					valid = true;
				}

			}
			// Both fields must hold non-space text; the untrimmed values are what SmsRecharge
			// receives.
			if (valid) {
				new SmsRecharge(this, userName, handler, cardNum, cardPwd)
						.startRecharge();
			} else {
				Toast.makeText(PayHallActivity.this, "卡号或者密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			//判断是否点击到会员的条目
			boolean memberClicked = false;
			// Every other id ends up here; memberClicked is true only when the id matches one of
			// the six tiles.
			for (int i = 0; i < memberViews.length; i++) {
				if (id == memberViews[i].getId()) {
					memberClicked = true;
					break;
				}
				else
				{
					memberClicked = false;
				}
			}
			if (memberClicked) {
				Logger.log("click member!");
				String[] infos;
				// The second pass highlights the clicked tile, resets the others, shows its texts
				// and price, and re-applies the buy rule. For example, with grade 4, clicking
				// index 1 (level 2) gives 4 > 2 and disables buying, while clicking index 3 (level
				// 4) gives 4 > 4 false and enables it.
				for (int i = 0; i < memberViews.length; i++) {
					if (id == memberViews[i].getId()) {
						infos = (String[]) gradeInfo.get(i);
						
						selectedGrade = i;
						desc1.setText(infos[0]);
						desc2.setText(infos[1]);
						desc3.setText(infos[2]);
						moneyView.setText(infos[3] + "元/月");
						Logger.log("i = " + i + " grade = "+grade);
						memberViews[i]
								.setBackgroundResource(R.drawable.member_select);
						//如果购买的会员等级小于当前等级则不能买
						if(grade > (selectedGrade+1))
						{
							buyMemberButton.setBackgroundResource(R.drawable.open_member_press);
							buyMemberButton.setClickable(false);
						}
						else
						{
							buyMemberButton.setBackgroundResource(R.drawable.open_member);
							buyMemberButton.setClickable(true);
						}
					}

					else {
						memberViews[i]
								.setBackgroundResource(R.drawable.member_normal);
					}
				}

			}
			return;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		instance = this;
		Intent intent = this.getIntent();
		if (intent.hasExtra("uname")) {
			userName = intent.getStringExtra("uname");
		}
		if(intent.hasExtra("grade"))
		{
			grade = intent.getIntExtra("grade", -1);
		}
		// A missing or empty name falls back to ExchangeCache.userId.
		if (userName == null || userName.compareTo("") == 0) {
			userName = ExchangeCache.userId;
		}
		
		
		Logger.log("server grade = "+grade);
		// Created before the pay views, because the payment classes and the all-card view take
		// this handler.
		handler = new PayResultHandler(this);

		// Each level's array holds three description lines and, at index 3, a monthly price in
		// yuan that onClick parses with Integer.valueOf.
		String[] member1Desc = new String[4];
		member1Desc[0] = "1.立即赠送:100000金币";
		member1Desc[1] = "2.白色vip标志,炫彩会员昵称";
		member1Desc[2] = "3.未赢牌有10%几率开奖(女儿红)";
		member1Desc[3] = "5";

		gradeInfo.put(0, member1Desc);

		String[] member2Desc = new String[4];
		member2Desc[0] = "1.立即赠送:200000金币";
		member2Desc[1] = "2.金色vip标志,炫彩会员昵称";
		member2Desc[2] = "3.未赢牌有15%几率开奖(女儿红)";
		member2Desc[3] = "10";
		gradeInfo.put(1, member2Desc);

		String[] member3Desc = new String[4];
		member3Desc[0] = "1.立即赠送:400000金币";
		member3Desc[1] = "2.白银vip标志,炫彩会员昵称";
		member3Desc[2] = "3.未赢牌有20%几率开奖(女儿红)";
		member3Desc[3] = "20";
		gradeInfo.put(2, member3Desc);

		String[] member4Desc = new String[4];
		member4Desc[0] = "1.立即赠送:1000000金币";
		member4Desc[1] = "2.黄金vip标志,炫彩会员昵称";
		member4Desc[2] = "3.未赢牌有30%几率开奖(女儿红)";
		member4Desc[3] = "50";
		gradeInfo.put(3, member4Desc);

		String[] member5Desc = new String[4];
		member5Desc[0] = "1.立即赠送:2000000金币";
		member5Desc[1] = "2.蓝钻vip标志,炫彩会员昵称";
		member5Desc[2] = "3.未赢牌有40%几率开奖(女儿红)";
		member5Desc[3] = "100";
		gradeInfo.put(4, member5Desc);

		String[] member6Desc = new String[4];
		member6Desc[0] = "1.立即赠送:10000000金币";
		member6Desc[1] = "2.紫钻vip标志,炫彩会员昵称";
		member6Desc[2] = "3.未赢牌有50%几率开奖(女儿红)";
		member6Desc[3] = "500";
		gradeInfo.put(5, member6Desc);

		// Maps month radio index to number of months.
		monthMap.put(0, 1);
		monthMap.put(1, 2);
		monthMap.put(2, 3);
		monthMap.put(3, 6);

		gradeNames = new String[6];
		gradeNames[0] = "初级会员";
		gradeNames[1] = "高级会员";
		gradeNames[2] = "白银会员";
		gradeNames[3] = "黄金会员";
		gradeNames[4] = "铂金会员";
		gradeNames[5] = "钻石会员";

		// Copies the hall's scale factors into PayConfig for other payment screens.
		PayConfig.scaleWidth = ScreenScale.scaleWidth;
		PayConfig.scaleHeight = ScreenScale.scaleHeight;

		int carrier = 0;
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Subscriber-ID prefixes pick carrier code 1, 2 or 3; no telephony service, no ID or any
		// other prefix leaves 0, which hides SMS recharge.
		if (telephonyManager != null) {
			String subscriberId = telephonyManager.getSubscriberId();
			// 如果subscriberId不为空，判断是移动、联通还是电信
			if (subscriberId != null) {

				if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")
						|| subscriberId.startsWith("46007")) {
					carrier = 1;
				} else if (subscriberId.startsWith("46001")) {
					carrier = 2;
				} else if (subscriberId.startsWith("46003")) {
					carrier = 3;

				} else {
					carrier = 0;
				}
			}
		}

		this.carrier = carrier;
		// Code 2 is folded back to 0, so SMS recharge is hidden for it, and the SMS button never
		// reaches showGoodList's carrier-2 branch.
		if (2 == this.carrier) // UNICOM
		{
			this.carrier = 0;
		}
		// Must come after the carrier and member tables are set, since bindPayButtons reads both.
		showPayType();

		// The shop config is fetched only when none is cached, and only the first of the two URL
		// slots is filled.
		if (PayConfig.configList == null) {
			ShopLoader loader = new ShopLoader(this);
			String[] urls = new String[2];
			urls[0] = "http://games.example:81/gameshop_test.xml";
			loader.startShopLoad(urls);

		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static keeps it from pointing at a destroyed activity.
		instance = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the StatsAgent.onResume call so the stats session follows the activity's
		// visibility.
		StatsAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsAgent.onResume(this);
	}

}
