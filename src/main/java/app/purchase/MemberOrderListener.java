/*
 * Callback that delivers a membership order id; VipPayHall implements it.
 */
package app.purchase;

/**
 * 会员订单号回调
 */
public interface MemberOrderListener {
    void onOrderIdReceived(String orderId);
}
