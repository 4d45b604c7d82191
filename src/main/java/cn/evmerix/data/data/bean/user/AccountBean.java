package cn.evmerix.data.data.bean.user;

/** Income summary of the user's shop. */
public class AccountBean {
}
