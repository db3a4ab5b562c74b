/*
 * When a progress dialog is cancelled, this listener only logs the activity that showed it, and
 * the screen stays where it is.
 */
package com.evrevan.alipay;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyberix.hall_new.util.Logger;

// 进度框被取消：只记录，留在当前界面
final class CancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    CancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Logger.log("progress canceled in " + activity);
    }
}
