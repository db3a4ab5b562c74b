/*
 * Keeps the shared installed-app list in step with system package add and remove broadcasts. Each
 * broadcast's data string, of the form "package:<name>", is checked against every entry of
 * HallState.appList. A match on install marks the entry installed, closes its load dialog,
 * compares versions and logs a stats event. A match on removal only marks the entry removed.
 */
package com.cyberix.hall_new.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.stats.agent.StatsAgent;
import com.cyberix.hall_new.gamelist.GameListLoader;
import com.cyberix.hall_new.hall.gameview.GameLoadDialog;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.util.AppHelper;
import com.cyberix.hall_new.util.Logger;

import java.util.HashMap;

/**
 * 安装卸载监控
 */
public class InstallBroadCast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// installState becomes 1 after an install here and 2 after a removal.
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			String packageName = intent.getDataString();
			Logger.log("broadcast packagename = " + packageName);
			for (int i = 0; i < HallState.appList.size(); i++) {
				// The prefix is added because the data string carries the "package:" scheme, so
				// entry "com.a.b" matches "package:com.a.b".
				if (packageName.equals("package:"+HallState.appList.get(i).packageName)) {
					HallState.appList.get(i).installState = 1;
					GameLoadDialog.getInstance(context).dismissIfCurrent(HallState.appList.get(i));
					String installVersion = AppHelper.getVersionName(context, HallState.appList.get(i).packageName);
					// When the listed version is newer than the installed one, the entry is
					// flagged for update. Otherwise the installed version replaces the listed one,
					// so later comparisons start from it.
					if (GameListLoader.isNewer(HallState.appList.get(i).version, installVersion)) {
						HallState.appList.get(i).needsUpdate = true;
					}else {
						HallState.appList.get(i).needsUpdate = false;
						HallState.appList.get(i).version = ""+installVersion;
					}
					//加入统计
					HashMap<String, String> installEvent = new HashMap<String, String>();
					// One event is sent per matching entry, and it carries the full "package:"
					// data string.
					installEvent.put("action", "install--" + packageName);
					StatsAgent.onEvent(context, "installgame", installEvent);
				}
			}
		}else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			String packageName = intent.getDataString();
			
			for (int i = 0; i < HallState.appList.size(); i++) {
				if (packageName.equals("package:"+HallState.appList.get(i).packageName)) {
					HallState.appList.get(i).installState = 2;
				}
			}
		}
	}
}
