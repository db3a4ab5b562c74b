/*
 * Checks that the Alipay plugin package is installed before paying. When the plugin is missing,
 * checkPlugin shows a progress dialog, posts message 2 to InstallHandler with the path of the
 * plugin package in the cache dir, and returns false. hideProgress closes that dialog and clears
 * the field, so a second call does nothing.
 */
package com.evrevan.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.cyberix.hall_new.util.AppHelper;

/**
 * 支付宝插件检查：未安装时提示安装插件（InstallHandler 的消息 2 带插件安装包路径）
 */
public final class InstallController {
    static final String PLUGIN_PACKAGE = "com.alipay.android.app";
    Context context;
    private ProgressDialog progressDialog;
    private Handler handler;

    public InstallController(Context context) {
        this.context = context;
        this.handler = new InstallHandler(this);
    }

    // 插件已安装返回 true；未安装时提示安装并返回 false
    public final boolean checkPlugin() {
        if (AppHelper.isPackageInstalled(context, PLUGIN_PACKAGE)) {
            return true;
        }
        progressDialog = AppUtils.showProgressDialog(context, "正在检测支付宝插件,请稍候...");
        String path = context.getCacheDir().getAbsolutePath() + "/alipay_plugin.apk";
        handler.obtainMessage(2, path).sendToTarget();
        return false;
    }

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
