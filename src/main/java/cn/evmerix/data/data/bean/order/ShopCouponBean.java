package cn.evmerix.data.data.bean.order;

/** A coupon taken from a shop. */
public class ShopCouponBean {
}
