package cn.evmerix.data.data.bean.user;

/** One delivery address of the user. */
public class AddressBean {
}
