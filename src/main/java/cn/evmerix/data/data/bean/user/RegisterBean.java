/*
 * Its public fields pair the new user with its token object.
 */
package cn.evmerix.data.data.bean.user;

/** Register answer: the new user and its access token. */
public class RegisterBean {
    public UserBean data;
    public MetaTokenBean meta;
}
