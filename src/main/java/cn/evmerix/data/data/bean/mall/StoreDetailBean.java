package cn.evmerix.data.data.bean.mall;

/** Shop detail with its products and categories. */
public class StoreDetailBean {
}
