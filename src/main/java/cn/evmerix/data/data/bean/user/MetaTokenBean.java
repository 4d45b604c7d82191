/*
 * Holds the access token of a login answer, null when absent.
 */
package cn.evmerix.data.data.bean.user;

/** Login answer holding the access token. */
public class MetaTokenBean {
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
