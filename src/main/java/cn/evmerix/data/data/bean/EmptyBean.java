package cn.evmerix.data.data.bean;

/** Answer of calls whose body the app does not read. */
public class EmptyBean {
}
