/*
 * Callback interface that delivers the order id of a telecom SMS recharge.
 */
package app.purchase;

/**
 * 电信短信充值订单号回调
 */
public interface DianxinCallback {
    void onOrderIdReceived(String orderId);
}
