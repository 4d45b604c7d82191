package cn.evmerix.data.data.bean.mall;

/** A shop as the store endpoints return it. */
public class ShopBean {
}
