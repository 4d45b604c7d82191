/*
 * Checks a string against a mainland mobile number pattern.
 */
package cn.evmerix.base.util;

import java.util.regex.Pattern;

public class PhoneUtils {
    /**
     * The pattern is "1", then a digit from 3 to 9, then nine more digits. matches() needs the
     * whole string, so "+8613800138000" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit mainland mobile number, e.g. 13800138000.
     */
    public static boolean isPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
