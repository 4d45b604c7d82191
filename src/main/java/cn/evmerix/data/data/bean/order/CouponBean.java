package cn.evmerix.data.data.bean.order;

/** A coupon of an order. */
public class CouponBean {
}
