package cn.evmerix.data.data.bean.user;

/** The user's identity or company authentication. */
public class AuthenticationBean {
}
