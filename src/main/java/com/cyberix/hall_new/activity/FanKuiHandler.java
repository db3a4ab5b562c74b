/*
 * Shows feedback results on the UI thread: message 1 carrying a String in obj becomes a short
 * toast, and anything else is dropped.
 */
package com.cyberix.hall_new.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FanKuiHandler extends Handler {
    final FanKuiActivity activity;

    FanKuiHandler(FanKuiActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        String errTips = null;
        switch (msg.what) {
        case 1:
            if (msg.obj != null) {
                // obj must be a String; each message 1 that FanKuiThread sends puts one there.
                errTips = (String) msg.obj;
                Toast.makeText(this.activity, errTips, Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
}
