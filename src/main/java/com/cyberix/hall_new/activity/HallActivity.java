/*
 * Builds the hall screen and routes its buttons to other screens. onCreate reads the display size
 * into ScreenScale and derives scale factors against a 480x800 design. It then sizes and places
 * each header and footer control from design pixel values multiplied by those factors. Each footer
 * action checks ExchangeCache.loggedIn first. If it is not set, LoginActivity starts with a from
 * code of 1 to 4, and onActivityResult uses that code to run the same action again after a
 * successful login. A second back press within two seconds clears shared caches and finishes the
 * activity.
 */
package com.cyberix.hall_new.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.stats.agent.StatsAgent;
import com.cyberix.hall_new.R;
import com.cyberix.hall_new.image.ImageHelper;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.gameview.GameLoadDialog;
import com.cyberix.hall_new.hall.hallpart.HallMainView;
import com.cyberix.hall_new.hall.hallpart.NoticePopup;
import com.cyberix.hall_new.hall.hallpart.adapter.HallEventListener;
import com.cyberix.hall_new.hall.hallpart.adapter.MyOnPagerChangeListener;
import com.cyberix.hall_new.hall.hallpart.adapter.ViewPageAdapter;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.evrevan.PayConfig;
import com.evrevan.PayHallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the HallEventListener of the page change listener in onCreate, so pager
 * events come back into this class.
 */
public class HallActivity extends Activity implements View.OnClickListener, HallEventListener {

    public List itemList = new ArrayList();

    /**
     * Static reference to the running hall, assigned in onCreate; it stays set until something
     * else overwrites it.
     */
    public static Activity hallInstance = null;

    public static int defaultCode = -100;

    private NoticePopup gonggaoDialog;

    public ImageButton gonggaoButton;
    public ImageButton loginButton;

    public ViewPager viewPager;
    private ArrayList pageViews;
    public MyOnPagerChangeListener pageChangeListener;

    public ImageView footerBackground;
    public ImageButton exchangeButton;
    public ImageButton recommendButton;
    public ImageButton feedbackButton;
    public ImageButton buyButton;

    /**
     * Time of the last accepted back press in milliseconds. Starting at 0 means the first press
     * always shows the toast, since the current time minus 0 is far above 2000.
     */
    private long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is static, so this sets the shared class-level reference even though it is
        // written through this.
        this.hallInstance = this;
        // Initialized before any view is built; exitApp releases it again.
        ImageHelper.init(this);
        // Window features must be requested before setContentView further down, or Android throws
        // at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenScale.screenHeight = dm.heightPixels;
        ScreenScale.screenWidth = dm.widthPixels;
        Logger.log("PhoneSize.cur_Hieght = " + ScreenScale.screenHeight + "PhoneSize.cur_Width = "
                + ScreenScale.screenWidth);
        ScreenScale.density = dm.density;// 屏幕密度
        // 以 480x800 为基准计算缩放比例
        ScreenScale.scaleWidth = ScreenScale.screenWidth / 480.0f;
        ScreenScale.scaleHeight = ScreenScale.screenHeight / 800.0f;
        Logger.log("width_zoom = " + ScreenScale.scaleWidth + " height_zoom =" + ScreenScale.scaleHeight + "desity = "
                + ScreenScale.density);
        Window window = getWindow();
        if (window != null) {
            Rect rect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            // Stores the top of the visible display frame as a vertical offset for other code
            // reading ScreenScale.
            ScreenScale.offsetY = rect.top;
        }

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.hall);

        viewPager = (ViewPager) findViewById(R.id.hall_viewpager);
        // pager告诉他的父亲不要拦截我的事件，请你的父亲和父亲的父亲和...
        viewPager.requestDisallowInterceptTouchEvent(true);
        pageChangeListener = new MyOnPagerChangeListener();
        pageChangeListener.setListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);

        gonggaoButton = (ImageButton) findViewById(R.id.hall_gonggao);
        gonggaoButton.setOnClickListener(this);

        loginButton = (ImageButton) findViewById(R.id.hall_login);
        loginButton.setOnClickListener(this);

        footerBackground = (ImageView) findViewById(R.id.hall_footbg);

        exchangeButton = (ImageButton) findViewById(R.id.hall_duihuan);
        exchangeButton.setOnClickListener(this);

        recommendButton = (ImageButton) findViewById(R.id.hall_tuijian);
        recommendButton.setOnClickListener(this);

        feedbackButton = (ImageButton) findViewById(R.id.hall_fankui);
        feedbackButton.setOnClickListener(this);

        buyButton = (ImageButton) findViewById(R.id.hall_buy);
        buyButton.setOnClickListener(this);

        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // Only the top margin is non-zero: 50 design pixels scaled by height, so 80 pixels at
        // scaleHeight 1.6.
        pagerParams.setMargins((int) (0.0f * ScreenScale.scaleWidth), (int) (50.0f * ScreenScale.scaleHeight), 0, 0);

        LayoutParams gonggaoParams = (LayoutParams) gonggaoButton.getLayoutParams();
        int gonggaoLeft = (int) (8.0f * ScreenScale.scaleWidth);
        int gonggaoTop = (int) (4.0f * ScreenScale.scaleHeight);
        // Casting to int truncates, so at 1.5 and 1.6 the width 67 becomes 100 (not 100.5) and the
        // height 41 becomes 65.
        gonggaoParams.width = (int) (67.0f * ScreenScale.scaleWidth);
        gonggaoParams.height = (int) (41.0f * ScreenScale.scaleHeight);
        gonggaoParams.setMargins(gonggaoLeft, gonggaoTop, 0, 0);

        LayoutParams loginParams = (LayoutParams) loginButton.getLayoutParams();
        // Left 428 plus width 50 ends at 478, two design pixels short of the 480 edge.
        int loginLeft = (int) (428.0f * ScreenScale.scaleWidth);
        int loginTop = (int) (0.0f * ScreenScale.scaleHeight);
        loginParams.width = (int) (50.0f * ScreenScale.scaleWidth);
        loginParams.height = (int) (50.0f * ScreenScale.scaleHeight);
        loginParams.setMargins(loginLeft, loginTop, 0, 0);

        LayoutParams footerParams = (LayoutParams) footerBackground.getLayoutParams();
        int footerLeft = (int) (0.0f * ScreenScale.scaleWidth);
        // Top 761 plus height 39 reaches exactly 800, pinning the footer strip to the bottom of
        // the design frame.
        int footerTop = (int) (761.0f * ScreenScale.scaleHeight);
        footerParams.width = (int) (480.0f * ScreenScale.scaleWidth);
        footerParams.height = (int) (39.0f * ScreenScale.scaleHeight);
        footerParams.setMargins(footerLeft, footerTop, 0, 0);

        LayoutParams exchangeParams = (LayoutParams) exchangeButton.getLayoutParams();
        int exchangeTop = (int) (696.0f * ScreenScale.scaleHeight);
        // The four footer buttons sit at left 16, 131, 245 and 360, each 104 design pixels wide.
        int exchangeLeft = (int) (16.0f * ScreenScale.scaleWidth);
        exchangeParams.width = (int) (104.0f * ScreenScale.scaleWidth);
        // The height uses scaleWidth so the button stays square. On 720x1280 the top is 1113 and
        // the height 156, so the bottom is 1269 rather than the screen's 1280.
        exchangeParams.height = (int) (104.0f * ScreenScale.scaleWidth);
        exchangeParams.setMargins(exchangeLeft, exchangeTop, 0, 0);

        LayoutParams recommendParams = (LayoutParams) recommendButton.getLayoutParams();
        int recommendTop = (int) (696.0f * ScreenScale.scaleHeight);
        int recommendLeft = (int) (131.0f * ScreenScale.scaleWidth);
        recommendParams.width = (int) (104.0f * ScreenScale.scaleWidth);
        recommendParams.height = (int) (104.0f * ScreenScale.scaleWidth);
        recommendParams.setMargins(recommendLeft, recommendTop, 0, 0);

        LayoutParams feedbackParams = (LayoutParams) feedbackButton.getLayoutParams();
        int feedbackTop = (int) (696.0f * ScreenScale.scaleHeight);
        int feedbackLeft = (int) (245.0f * ScreenScale.scaleWidth);
        feedbackParams.width = (int) (104.0f * ScreenScale.scaleWidth);
        feedbackParams.height = (int) (104.0f * ScreenScale.scaleWidth);
        feedbackParams.setMargins(feedbackLeft, feedbackTop, 0, 0);

        LayoutParams buyParams = (LayoutParams) buyButton.getLayoutParams();
        int buyTop = (int) (696.0f * ScreenScale.scaleHeight);
        int buyLeft = (int) (360.0f * ScreenScale.scaleWidth);
        buyParams.width = (int) (104.0f * ScreenScale.scaleWidth);
        buyParams.height = (int) (104.0f * ScreenScale.scaleWidth);
        buyParams.setMargins(buyLeft, buyTop, 0, 0);

        pageViews = new ArrayList();
        // The pager gets exactly one page, the hall main view built with this activity.
        HallMainView mainView = new HallMainView(this);
        pageViews.add(mainView);
        viewPager.setAdapter(new ViewPageAdapter(pageViews));

        // Reads both HallState lists, so they must be non-null by the end of onCreate.
        Logger.log("mj.size=" + HallState.mahjongList.size() + " poke.size=" + HallState.pokerList.size());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("onkeydown--keyCode = " + keyCode);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: presses 1500 ms apart take the else branch and exit. Presses 2500 ms apart
            // show the toast again and reset the timestamp.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                lastBackTime = System.currentTimeMillis();
                Toast.makeText(this, "再按返回键退出程序", Toast.LENGTH_SHORT).show();
                // Returning true consumes the back key, so the default finish is skipped.
                return true;
            } else {
                exitApp();
                return true;
            }
        }

        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears images, hall state, payment config and the exchange cache, which includes the login
     * flag the footer actions check.
     */
    public final void exitApp() {
        ImageHelper.release();

        HallState.clearAll();
        PayConfig.clearAll();

        ExchangeCache.reset();

        // Drops the popup so a fresh one is built if the hall is shown again.
        if (gonggaoDialog != null) {
            gonggaoDialog = null;
        }

        // Fetches the GameLoadDialog instance with this activity before clearing it.
        GameLoadDialog.getInstance(this);
        GameLoadDialog.clearInstance();
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not on request code 1000. A result extra of 1 counts as a
        // successful login. From code 0, sent by the header login button, matches no branch, so
        // nothing follows that login.
        switch (resultCode) {
        case LoginActivity.RESULT_FINISH_LOGINVIEW_CODE:
            if (data != null && data.getIntExtra("result", 0) == 1) {
                int from = data.getIntExtra("from", 0);
                if (from == 1) {
                    startExchange();
                } else if (from == 2) {
                    startRecommend();
                } else if (from == 3) {
                    startFeedback();
                } else if (from == 4) {
                    startShop();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.hall_gonggao:
            // The popup is created lazily on the first tap and reused. Each tap calls toggle on
            // the same instance.
            if (gonggaoDialog == null) {
                gonggaoDialog = new NoticePopup(this);
            }

            gonggaoDialog.toggle();
            break;

        case R.id.hall_login:
            // From code 0 marks a plain login with no action to resume afterwards.
            startLoginForResult(0);
            break;

        case R.id.hall_duihuan:
            startExchange();

            break;
        case R.id.hall_tuijian:
            startRecommend();
            break;
        case R.id.hall_fankui:
            startFeedback();
            break;

        case R.id.hall_buy:
            startShop();
            break;
        }
    }

    private void startLoginForResult(int from) {
        Intent intent = new Intent(HallActivity.this, LoginActivity.class);
        intent.putExtra("from", from);
        // Request code 1000 is fixed and onActivityResult never reads it; the from extra alone
        // tells which action to resume.
        startActivityForResult(intent, 1000);
    }

    /**
     * Opens the exchange screen only while ExchangeCache.loggedIn is set. Otherwise it goes to login
     * with from = 1, and a successful login calls this method again. startRecommend, startFeedback
     * and startShop follow the same pattern with 2, 3 and 4.
     */
    private void startExchange() {
        if (ExchangeCache.loggedIn) {
            startActivity(new Intent(HallActivity.this, DuiHuanActivity.class));
            StatsAgent.onEvent(this, "duihuan");
        } else {
            startLoginForResult(1);
        }
    }

    /**
     * Same check as startExchange. From code 2 brings the flow back here after login.
     */
    private void startRecommend() {
        if (ExchangeCache.loggedIn) {
            startActivity(new Intent(HallActivity.this, TuiGuangActivity.class));
            StatsAgent.onEvent(this, "tuijian");
        } else {
            startLoginForResult(2);
        }
    }

    /**
     * From code 3 returns to this method once login succeeds.
     */
    private void startFeedback() {
        if (ExchangeCache.loggedIn) {
            startActivity(new Intent(HallActivity.this, FanKuiActivity.class));
            StatsAgent.onEvent(this, "fankui");
        } else {
            startLoginForResult(3);
        }
    }

    private void startShop() {
        if (ExchangeCache.loggedIn) {
            Intent intent = new Intent(HallActivity.this, PayHallActivity.class);
            // Passes the cached userId and grade as the uname and grade extras of the pay hall
            // intent.
            intent.putExtra("uname", ExchangeCache.userId);
            intent.putExtra("grade", ExchangeCache.grade);
            startActivity(intent);
            StatsAgent.onEvent(this, "shop");
        } else {
            // From code 4 leads onActivityResult back to startShop.
            startLoginForResult(4);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reports the pause to StatsAgent after the framework call. It pairs with the resume
        // report below.
        StatsAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the resume to StatsAgent so its session timing matches the activity lifecycle.
        StatsAgent.onResume(this);
    }

}
