package app.purchase;

/**
 * 卡类支付结果回调（1 成功，0 失败）
 */
public interface CardPayListener {
    void onRechargeResult(int resultCode, String desc);
}
