/*
 * Cancel button of the plugin install prompt: it dismisses the dialog, so no install starts and no
 * payment follows.
 */
package com.evrevan.alipay;

import android.content.DialogInterface;

// 取消安装：关闭对话框，不支付
final class InstallCancelListener implements DialogInterface.OnClickListener {
    final InstallController controller;

    InstallCancelListener(InstallController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
