package cn.evmerix.data.data.bean.message;

/** Counts of the user's notices. */
public class StatusBean {
}
