package cn.evmerix.data.data.bean.mall;

/** One review of a product. */
public class CommentBean {
}
