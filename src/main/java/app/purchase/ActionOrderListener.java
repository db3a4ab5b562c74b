/*
 * Callback interface that hands back the order id of a card recharge.
 */
package app.purchase;

/**
 * 卡类充值订单号回调
 */
public interface ActionOrderListener {
    void onOrderIdReceived(String orderId);
}
