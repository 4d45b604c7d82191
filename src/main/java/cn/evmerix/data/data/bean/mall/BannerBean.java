package cn.evmerix.data.data.bean.mall;

/** One carousel advertisement. */
public class BannerBean {
}
