package cn.evmerix.data.data.bean.mall;

/** One favourite (product or shop) of the user. */
public class CollectionBean {
}
