/*
 * Shows a portrait, full-screen list of exchangeable goods split into five category tabs, with one
 * shared ExchangeAdapter whose items are swapped when a tab is tapped. onCreate binds the views,
 * starts the list on GoodsLoader.hotGoods and resizes the back button, tab bar and title from
 * ScreenScale factors. A tab tap replaces the adapter's items, then showCategory moves the visible
 * marker image and reports the chosen category to StatsAgent. A row selection comes back through
 * onSelect, which opens ExchangeDialog for that item, while onPause and onResume bracket the
 * screen's StatsAgent session.
 */
package com.cyberix.hall_new.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stats.agent.StatsAgent;
import com.cyberix.hall_new.R;
import com.cyberix.hall_new.goods.GoodItem;
import com.cyberix.hall_new.goods.GoodsLoader;
import com.cyberix.hall_new.hall.exchange.ExchangeAdapter;
import com.cyberix.hall_new.hall.exchange.ExchangeDialog;
import com.cyberix.hall_new.hall.exchange.OnGoodsSelectListener;
import com.cyberix.hall_new.hall.state.ScreenScale;

import java.util.HashMap;
import java.util.Map;

public class DuiHuanActivity extends Activity implements View.OnClickListener, OnGoodsSelectListener{

	/**
	 * One ListView and one adapter serve every category; onClick refills this adapter instead of
	 * building a new one.
	 */
	public ListView list;
	public ExchangeAdapter adapter;
	
	public ImageButton backButton;
	public ImageView titleImage;
	public LinearLayout choiceLayout;
	/** 分类--推荐 */
	public TextView hotButton;
	/** 分类--虚拟卡 */
	public TextView cardButton;
	/** 分类--食品 */
	public TextView foodButton;
	/** 分类--生活用品 */
	public TextView realButton;
	/** 分类--赖子币 */
	public TextView coinButton;
	
	/**
	 * Marker images under the five tabs; after showCategory runs, only the one for the chosen tab
	 * is visible.
	 */
	public ImageView hotImage;
	public ImageView cardImage;
	public ImageView foodImage;
	public ImageView realImage;
	public ImageView coinImage;
	
	/** 弹窗管理类 */
	private ExchangeDialog presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView below, or Android throws when
		// the feature is set after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.hall_duihuanview);
		
		hotImage = (ImageView) findViewById(R.id.duihuan_img_hot);
		cardImage = (ImageView) findViewById(R.id.duihuan_img_card);
		foodImage = (ImageView) findViewById(R.id.duihuan_img_food);
		realImage = (ImageView) findViewById(R.id.duihuan_img_real);
		coinImage = (ImageView) findViewById(R.id.duihuan_img_coin);
		// Only the hot marker stays visible here, matching the adapter's starting list, but
		// showCategory is not called so no StatsAgent event is sent at launch.
		cardImage.setVisibility(View.INVISIBLE);
		foodImage.setVisibility(View.INVISIBLE);
		realImage.setVisibility(View.INVISIBLE);
		coinImage.setVisibility(View.INVISIBLE);
		
		backButton = (ImageButton)findViewById(R.id.duihuan_btn_back);
		backButton.setOnClickListener(this);
		titleImage = (ImageView)findViewById(R.id.duihuan_title_img);
		choiceLayout = (LinearLayout) findViewById(R.id.duihuan_choice);
		
		hotButton = (TextView)findViewById(R.id.duihuan_btn_hot);
		cardButton = (TextView)findViewById(R.id.duihuan_btn_card);
		foodButton = (TextView)findViewById(R.id.duihuan_btn_food);
		realButton = (TextView)findViewById(R.id.duihuan_btn_real);
		coinButton = (TextView)findViewById(R.id.duihuan_btn_coin);
		hotButton.setOnClickListener(this);
		cardButton.setOnClickListener(this);
		foodButton.setOnClickListener(this);
		realButton.setOnClickListener(this);
		coinButton.setOnClickListener(this);
		
		
		list = (ListView)findViewById(R.id.duihuan_list);
		// 初始化时显示推荐
		adapter = new ExchangeAdapter(this, GoodsLoader.hotGoods);
		// Registering this activity as listener is what routes row choices from the adapter into
		// onSelect.
		adapter.setListener(this);
		list.setAdapter(adapter);
		
		
		// 布局
		RelativeLayout.LayoutParams backBtnLayoutParameters = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
		// Sizes are design units multiplied by the scale factors and truncated by the int cast,
		// e.g. scaleWidth 1.5 gives a left margin of 12 px and a width of (int)61.5 = 61 px.
		backBtnLayoutParameters.setMargins((int)(ScreenScale.scaleWidth*8), (int)(ScreenScale.scaleHeight*4), 0, 0);
		backBtnLayoutParameters.width = (int)(ScreenScale.scaleWidth*41);
		backBtnLayoutParameters.height = (int)(ScreenScale.scaleHeight*41);
		

		RelativeLayout.LayoutParams choiceLayoutParameters = (RelativeLayout.LayoutParams)choiceLayout.getLayoutParams();
		choiceLayoutParameters.setMargins((int)(ScreenScale.scaleWidth*0), (int)(ScreenScale.scaleHeight*45), 0, 0);
		
		RelativeLayout.LayoutParams titleLayoutParameters = (RelativeLayout.LayoutParams)titleImage.getLayoutParams();
		titleLayoutParameters.setMargins(0, (int)(ScreenScale.scaleHeight*5), 0, 0);
		titleLayoutParameters.width = (int)(ScreenScale.scaleWidth*142);
		titleLayoutParameters.height = (int)(ScreenScale.scaleHeight*39);
		// Created last in onCreate; onSelect checks it for null in case a selection arrives before
		// this point.
		presenter = new ExchangeDialog(this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.duihuan_btn_hot:
				// setItems alone does not redraw the list; notifyDataSetChanged makes the ListView
				// fetch the new rows.
				adapter.setItems(GoodsLoader.hotGoods);
				adapter.notifyDataSetChanged();
			// The indicator 0 to 4 follows the tab order hot, card, food, real, coin used by
			// showCategory.
			showCategory(0);
			break;
		case R.id.duihuan_btn_card:
				adapter.setItems(GoodsLoader.category2Goods);
				adapter.notifyDataSetChanged();
			showCategory(1);
			break;
		case R.id.duihuan_btn_food:
				adapter.setItems(GoodsLoader.category3Goods);
				adapter.notifyDataSetChanged();
			showCategory(2);
			break;
		case R.id.duihuan_btn_real:
				adapter.setItems(GoodsLoader.category4Goods);
				adapter.notifyDataSetChanged();
			showCategory(3);
			break;
		case R.id.duihuan_btn_coin:
				adapter.setItems(GoodsLoader.category5Goods);
				adapter.notifyDataSetChanged();
			showCategory(4);
			break;
		case R.id.duihuan_btn_back:
			finish();
			break;
		}
		
	}

	
	/**
	 * 统计显示的内容
	 * @param indicator 具体的指示类型
	 */
	private void showCategory(int indicator) {
		// 全不显示
		hotImage.setVisibility(View.INVISIBLE);
		cardImage.setVisibility(View.INVISIBLE);
		foodImage.setVisibility(View.INVISIBLE);
		realImage.setVisibility(View.INVISIBLE);
		coinImage.setVisibility(View.INVISIBLE);
		
		// Holds a single "category" entry naming the tab for the stats event.
		Map<String, String> map = new HashMap<String, String>();
		
		switch (indicator) {
		case 0:
			hotImage.setVisibility(View.VISIBLE);
			map.put("category", "推荐兑换");
			break;
		case 1:
			cardImage.setVisibility(View.VISIBLE);
			map.put("category", "虚拟卡");
			break;
		case 2:
			foodImage.setVisibility(View.VISIBLE);
			map.put("category", "食品");
			break;
		case 3:
			realImage.setVisibility(View.VISIBLE);
			map.put("category", "生活用品");
			break;
		case 4:
			coinImage.setVisibility(View.VISIBLE);
			map.put("category", "赖子币");
			break;
		}
		// The event is sent for every call; an indicator outside 0 to 4 would hide all markers and
		// send an empty map.
		StatsAgent.onEvent(this, "duihuan", map);
	}

	@Override
	public final void onSelect(GoodItem item) {
		// Guards against a selection arriving before onCreate has built the dialog.
		if(presenter != null){
			presenter.show(item);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onPause and onResume are paired so StatsAgent can time each visit to this screen.
		StatsAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatsAgent.onResume(this);
	}
	
}
