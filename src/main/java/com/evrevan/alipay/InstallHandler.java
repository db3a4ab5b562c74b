/*
 * Turns a message with what 2, which carries a file path, into an install confirmation dialog. Its
 * two buttons hand the choice to listeners bound to the shared controller. Other message codes get
 * nothing beyond the base Handler.
 */
package com.evrevan.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyberix.hall_new.R;

final class InstallHandler extends Handler {
    final InstallController controller;

    InstallHandler(InstallController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            AlertDialog.Builder builder;
            switch(message.what) {
                case 2:
                    // The progress indicator is hidden before the dialog appears. message.obj must
                    // be a String path, or the cast throws and the catch only prints it.
                    controller.hideProgress();
                    String path = (String)message.obj;
                    Context context = controller.context;
                    builder = new AlertDialog.Builder(context);
                    builder.setIcon(R.drawable.info);
                    builder.setTitle(context.getResources().getString(R.string.confirm_install_hint));
                    builder.setMessage(context.getResources().getString(R.string.confirm_install));
                    builder.setPositiveButton(R.string.Ensure, new InstallConfirmListener(controller, path, context));
                    builder.setNegativeButton(context.getResources().getString(R.string.Cancel), new InstallCancelListener(controller));
                    builder.show();
            }

            super.handleMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
