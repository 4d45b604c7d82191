package cn.evmerix.data.data.bean.mall;

/** One product category of a shop. */
public class GoodsTypeBean {
}
