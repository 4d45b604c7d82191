package cn.evmerix.libpay.event;

/**
 * Posted when a payment (Alipay or WeChat) has succeeded.
 */
public class PaySuccessEvent {
}
