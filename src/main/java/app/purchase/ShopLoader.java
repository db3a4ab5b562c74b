/*
 * Starts the shop load and, as the ShopListListener, reacts to its outcome. On failure it clears
 * PayConfig.configList and shows an alert. On success it sorts every item into the per-payment
 * lists held in PayConfig, so results are shared through static fields rather than returned.
 */
package app.purchase;

import android.app.AlertDialog;
import android.content.Context;

import com.evrevan.PayConfig;
import com.evrevan.ShopItem;

import java.util.ArrayList;

/**
 * 商店列表加载类
 *
 */
public final class ShopLoader implements ShopListListener {
    Context context;

    public ShopLoader(Context context) {
        this.context = context;
    }

    // 按商品编号第三段的标志位把商品分到各支付方式的列表中
    private static void distributeShopItems() {
        if (PayConfig.configList != null) {
            int size = PayConfig.configList.size();
            for (int i = 0; i < size; i++) {
                // Item ids are split on '_' and the third segment is a bit mask; ids with fewer
                // than three segments get mask 0 and join no list. For example, a third segment of
                // 9 sets bits 0x1 and 0x8, adding the item to cardGoods and to the list for bit
                // 0x8.
                String[] parts = PayConfig.configList
                        .get(i).itemId.split("_");
                int flags = 0;
                if ((parts != null) && (parts.length > 2))
                    flags = Integer.valueOf(parts[2]).intValue();
                if (0x0 != (flags & 0x1)) {
                    // Each target list is created on first use and only appended to here, so an
                    // item is added once per set bit.
                    if (PayConfig.cardGoods == null)
                        PayConfig.cardGoods = new ArrayList<ShopItem>();
                    PayConfig.cardGoods.add(PayConfig.configList
                            .get(i));
                }
                if (0x0 != (flags & 0x2)) {
                    if (PayConfig.unicomGoods == null)
                        PayConfig.unicomGoods = new ArrayList<ShopItem>();
                    PayConfig.unicomGoods.add(PayConfig.configList
                            .get(i));
                }
                if (0x0 != (flags & 0x4)) {
                    if (PayConfig.telecomGoods == null)
                        PayConfig.telecomGoods = new ArrayList<ShopItem>();
                    PayConfig.telecomGoods.add(PayConfig.configList
                            .get(i));
                }
                if (0x0 != (flags & 0x8)) {
                    if (PayConfig.alipayGoods == null)
                        PayConfig.alipayGoods = new ArrayList<ShopItem>();
                    PayConfig.alipayGoods.add(PayConfig.configList.get(i));
                }
                if (0x0 != (flags & 0x10)) {
                    if (PayConfig.mobileGoods == null)
                        PayConfig.mobileGoods = new ArrayList<ShopItem>();
                    PayConfig.mobileGoods.add(PayConfig.configList.get(i));
                }
            }
        }
    }

    @Override
    public final void onLoadResult(int result) {
        if (result == 0) {
            // Cleared so that no partly parsed list is left behind after a failed load.
            PayConfig.configList = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("棋牌游戏中心");
            builder.setMessage("获取商品列表失败,请检查网络重试!");
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new OkClickListener(this)).show();
        } else {
            distributeShopItems();
        }
    }

    public final void startShopLoad(String[] params) {
        // A new task is built for each load because an AsyncTask instance executes only once; this
        // loader receives the result.
        new ShopListTask(context, this).execute(params);
    }
}
