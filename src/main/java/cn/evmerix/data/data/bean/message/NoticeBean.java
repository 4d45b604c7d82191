package cn.evmerix.data.data.bean.message;

/** One notice of the notice bar. */
public class NoticeBean {
}
