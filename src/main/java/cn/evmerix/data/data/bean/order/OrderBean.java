package cn.evmerix.data.data.bean.order;

/** One order created from the order preview. */
public class OrderBean {
}
