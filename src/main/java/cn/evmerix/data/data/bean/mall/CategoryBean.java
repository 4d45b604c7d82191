package cn.evmerix.data.data.bean.mall;

/** One entry of the category menu. */
public class CategoryBean {
}
