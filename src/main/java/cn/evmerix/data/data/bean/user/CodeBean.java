/*
 * Holds the key sent back with an SMS code, null until filled.
 */
package cn.evmerix.data.data.bean.user;

/** Answer of an SMS code request: the key sent back with the code. */
public class CodeBean {
    private String key;

    public String getKey() {
        return key;
    }
}
