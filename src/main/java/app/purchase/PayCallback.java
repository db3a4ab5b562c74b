/*
 * Callback interface that delivers the order id of the linked-payment channel.
 */
package app.purchase;

/**
 * 联动支付订单号回调
 */
public interface PayCallback {
    void onOrderIdReceived(String orderId);
}
