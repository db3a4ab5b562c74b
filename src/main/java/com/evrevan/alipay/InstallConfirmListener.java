/*
 * Handles a click in the install dialog: whatever button was pressed, it asks Android to view the
 * file at path as a package archive, which opens the system installer.
 */
package com.evrevan.alipay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// 安装确认：请求安装插件安装包
final class InstallConfirmListener implements DialogInterface.OnClickListener {
    final InstallController controller;
    private final String path;
    private final Context context;

    InstallConfirmListener(InstallController controller, String path, Context context) {
        this.controller = controller;
        this.path = path;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
