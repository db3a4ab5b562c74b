/*
 * Runs the startup splash screen. onCreate starts statistics, prepares SD card storage, configures
 * the image loader, records screen size and scale factors into ScreenScale, and plays the welcome
 * animation whose end drives WelcomeHandler. Its SplashListener methods either queue local-data
 * loading after a pause or clear loaded state and close the screen. All keys are swallowed while
 * it is shown.
 */
package com.cyberix.hall_new.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.announcement.AnnouncementLoader;
import com.cyberix.hall_new.goods.GoodsLoader;
import com.cyberix.hall_new.item.ItemCatalog;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.SplashListener;
import com.cyberix.hall_new.util.Storage;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.stats.agent.StatsAgent;

/**
 * 进入游戏大厅的欢迎页面：
 * 1. 初始化SD卡目录，本地数据
 * 2. 根据配置项目，做自动更新检查
 * 3. 自动进入游戏大厅
 */
public class WelcomeActivity extends Activity implements SplashListener {
    /** 开机动画 */
    private ImageView welcomeImage;
    /** 是否开启自动升级操作 */
    boolean checkFlag = HallState.debugMode;
    /**
     * Holds the instance set in onCreate.
     */
    public static Activity current;
    
    /**
     * This is a WelcomeHandler; it receives message 1 from the animation listener, 2 from
     * IconWaitThread and 3 from delaySplash.
     */
    Handler handler;

    /**
     * 各种初始化动作
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 统计初始化
        StatsAgent.init(this);
        StatsAgent.start();
        HallState.autoReconnect = false;
        // debugMode is forced true and then copied, so after onCreate checkFlag is always true and
        // the end of the animation always runs the update check.
        HallState.debugMode = true;
        checkFlag = HallState.debugMode;

        // 初始化SD卡参数等
        int stat = Storage.initStorage();
        // Only status 10 goes on to create the image cache directory; 20, 2 and 3 each show a
        // different long toast, and other values pass silently.
        switch (stat) {
        case 10:
            Storage.ensureImageCacheDir();
            break;
        case 20:
            Toast.makeText(WelcomeActivity.this, R.string.sd_fail, Toast.LENGTH_LONG).show();
            break;
        case 2:
            Toast.makeText(WelcomeActivity.this, R.string.sd_share, Toast.LENGTH_LONG).show();
            break;
        case 3:
            Toast.makeText(WelcomeActivity.this, R.string.sd_cannot_use, Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }

        // 图片加载器配置，须初始化一次
        Context context = getApplicationContext();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // ImageLoader is a singleton that must be initialised once before any image is displayed;
        // the disk cache names files by MD5, and LIFO ordering serves the newest request first.
        ImageLoader.getInstance().init(config);

        current = this;
        // requestWindowFeature must come before setContentView, which follows further down, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 使屏幕不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ScreenScale.screenHeight = dm.heightPixels;
        ScreenScale.screenWidth = dm.widthPixels;
        Logger.log("PhoneSize.cur_Hieght = " + ScreenScale.screenHeight + "PhoneSize.cur_Width = " + ScreenScale.screenWidth);
        ScreenScale.density = dm.density;// 获取屏幕密度
        // Layouts are scaled against a 480x800 base; a 720x1280 screen gives scaleWidth 1.5 and
        // scaleHeight 1.6.
        ScreenScale.scaleWidth = ScreenScale.screenWidth / 480f;// 获取屏幕横向比例
        ScreenScale.scaleHeight = ScreenScale.screenHeight / 800f;// 获取屏幕纵向比例
        Logger.log("width_zoom = " + ScreenScale.scaleWidth + " height_zoom =" + ScreenScale.scaleHeight + "desity = " + ScreenScale.density);
        Window window = getWindow();
        if (null != window) {
            Rect rect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            // offsetY is the top edge of the window's visible frame, as read at this point in
            // onCreate.
            ScreenScale.offsetY = rect.top;
        }

        // The handler must exist before the animation starts, since the animation's end listener
        // posts to it.
        handler = new WelcomeHandler(this);

        // 播放开机动画
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.welcome);
        Logger.log("welcome findview");
        welcomeImage = (ImageView) findViewById(R.id.imgWelcome);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.welcome_animation_in);
        welcomeImage.startAnimation(anim);
        anim.setAnimationListener(new AnimationEndListener(this));
    }

    /**
     * 屏蔽所有按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, Back included, so a key press cannot leave the
        // splash.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsAgent.onResume(this);
    }

    /**
     * 等待下载图标结束
     */
    protected final void waitForIcons() {
        new IconWaitThread(this).start();
    }

    /**
     * 等待一段时间后，开始初始化本地信息
     */
    @Override
    public final void delaySplash() {
        // The two-second sleep runs on the calling thread; when WelcomeHandler calls it, that is
        // the handler's own thread, and message 3 is queued after the pause. An interruption just
        // cuts the pause short.
        try {
            Thread.sleep(2000);
        } catch (Exception e) {
        }
        handler.sendEmptyMessage(3);
    }

    // 清空所有状态并关闭欢迎页面
    @Override
    public final void cancelSplash() {
        HallState.clearAll();
        GoodsLoader.release();
        ItemCatalog.release();
        AnnouncementLoader.clear();
        finish();
    }
}
