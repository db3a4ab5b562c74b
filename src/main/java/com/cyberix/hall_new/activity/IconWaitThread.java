/*
 * Polls once a second, up to ten times, until goods, the item catalog and the game list report
 * loaded, then posts message 2 so WelcomeHandler opens the hall; after about ten seconds it posts
 * 2 anyway.
 */
package com.cyberix.hall_new.activity;

import com.cyberix.hall_new.gamelist.GameListLoader;
import com.cyberix.hall_new.goods.GoodsLoader;
import com.cyberix.hall_new.item.ItemCatalog;
import com.cyberix.hall_new.util.Logger;

/**
 * 等待本地数据加载完毕（最多约10秒）后进入游戏大厅的线程
 */
final class IconWaitThread extends Thread {
	final WelcomeActivity activity;
	
	IconWaitThread(final WelcomeActivity activity) {
	    this.activity = activity;
	}
	
    @Override
    public final void run() {
        boolean overTime = false;
        for (int count = 0; count < 10; count++) {
            Logger.log("waitDownLaodIcon--count=" + count);
            if (GoodsLoader.loaded && ItemCatalog.loaded && GameListLoader.initialized) {
                activity.handler.sendEmptyMessage(2);
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // This is only set after the tenth sleep, so overTime and the early break never both
            // fire and message 2 is sent exactly once.
            if ((count + 1) >= 10) {
                overTime = true;
            }
        }
        if (overTime) {
            activity.handler.sendEmptyMessage(2);
        }
    }
}
