package app.purchase;

/**
 * 商品列表加载结果回调（1 成功，0 失败）
 */
public interface ShopListListener {
    void onLoadResult(int result);
}
