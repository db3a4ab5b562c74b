/*
 * Callback that delivers an Alipay order id; PurchaseFlow implements it and treats "0" as failure.
 */
package app.purchase;

/**
 * 支付宝订单号回调
 */
public interface OrderCallback {
    void onOrderIdReceived(String orderId);
}
