/*
 * Carries one text, info, which PayHelper fills with Alipay's memo or a fixed message. The empty
 * constructor leaves it null until setInfo is called.
 */
package cn.evmerix.libpay.event;

/**
 * Posted when a payment did not succeed; info "用户取消" means the user cancelled it.
 */
public class PayFailEvent {

    private String info;

    public PayFailEvent() {
    }

    public PayFailEvent(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
