package cn.evmerix.data.data.bean.mall;

/** One shop of the nearby-shop list. */
public class NearbyBean {
}
