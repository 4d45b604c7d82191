package cn.evmerix.data.data.bean.order;

/** Order counts per status. */
public class OrderCountBean {
}
