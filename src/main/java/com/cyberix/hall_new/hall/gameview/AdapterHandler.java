/*
 * Handler that holds a GameListAdapter, which registers it with the DownloadManager singleton when
 * built.
 */
package com.cyberix.hall_new.hall.gameview;

import android.os.Handler;
import android.os.Message;

final class AdapterHandler extends Handler {
    final GameListAdapter adapter;
    AdapterHandler(GameListAdapter adapter){
    	this.adapter = adapter;
    }

	@Override
	public final void handleMessage(Message msg){
	}
}
