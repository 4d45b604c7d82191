/*
 * Only length is checked, so a string of spaces such as "  " is not empty.
 */
package cn.evmerix.base.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null or "" counts as empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
