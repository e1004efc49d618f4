/*
 * Payment channels, each paired with a fixed lowercase string identifier.
 */
package e.s.d.b.model;

public enum PaymentMethod {
    Alipay("alipay"),
    PlaySubs("play_subs"),
    PlayInapp("play_inapp"),
    WeChatPay("wechat_pay");

    public String value;

    PaymentMethod(String value) {
        this.value = value;
    }
}
