/*
 * Click handler for the OK button of the dialog shown when loading the goods list fails; a click
 * only dismisses that dialog.
 */
package app.purchase;

import android.content.DialogInterface;

/**
 * 获取商品列表失败对话框的确定按钮
 */
final class OkClickListener implements DialogInterface.OnClickListener {
    final ShopLoader loader;

    OkClickListener(ShopLoader shopLoader) {
        this.loader = shopLoader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
