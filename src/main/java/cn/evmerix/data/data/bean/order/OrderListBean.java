package cn.evmerix.data.data.bean.order;

/** One order of the order list. */
public class OrderListBean {
}
