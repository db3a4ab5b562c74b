/*
 * Drives the splash sequence on the UI thread through three messages. Message 1, sent after the
 * animation, starts the update check or the delay. Message 3 shows a progress dialog and loads
 * local data on a worker thread, and message 2 closes the dialog and opens the hall.
 */
package com.cyberix.hall_new.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyberix.hall_new.announcement.AnnouncementLoader;
import com.cyberix.hall_new.gamelist.GameListLoader;
import com.cyberix.hall_new.goods.GoodsLoader;
import com.cyberix.hall_new.item.ItemCatalog;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.util.UpdateChecker;
import com.cyberix.hall_new.hall.progress.ProgressHelper;

final class WelcomeHandler extends Handler {
    final WelcomeActivity activity;
    
    WelcomeHandler(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        Logger.log("welcome -- handler--msg.what=" + msg.what);
        switch (msg.what) {
        case 1:// 开机动画结束
            Logger.log("CHECK_FLAG=" + activity.checkFlag);
            if (activity.checkFlag) {
                UpdateChecker update = new UpdateChecker();
                update.setActivity(activity);
                update.check();// 做升级判断操作
            } else { // 不做升级检查
                activity.delaySplash();
            }
            break;
        case 2: // 进入游戏大厅
            ProgressHelper.getInstance(activity).dismiss();
            Intent intent = new Intent(activity, HallActivity.class);
            activity.startActivity(intent);
            // Finishing after startActivity removes the splash from the back stack, so Back from
            // the hall does not return here.
            activity.finish();
            break;
        case 3://初始化本地信息
            ProgressHelper.getInstance(activity).show("正在初始化本地信息,请稍候…");
            new Thread() { // the loaders fetch from their servers: not on the main thread
                @Override
                public void run() {
                    // The four loaders are built one after another on this thread before
                    // waitForIcons starts polling; the poll checks goods, items and the game list
                    // but not announcements.
                    new GoodsLoader(activity);
                    new ItemCatalog(activity);
                    new GameListLoader(activity);
                    new AnnouncementLoader(activity);
                    activity.waitForIcons();
                }
            }.start();
            break;
        default:
            break;
        }
    }
}
