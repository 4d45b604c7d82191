/*
 * Formats with Locale.US so the decimal separator is always a period, whatever the device locale;
 * %.2f rounds to two places.
 */
package cn.evmerix.base.helper;

import java.util.Locale;

/**
 * Prices shown with the yuan sign and two decimals, e.g. 12.5 gives "￥12.50".
 */
public class MoneyHelper {

    public static String formatPrice(double price) {
        return "￥" + String.format(Locale.US, "%.2f", price);
    }

    public static String formatWith￥(double price) {
        return formatPrice(price);
    }

    /**
     * A range from the lower to the upper bound: (20, 10) gives "￥10.00-20.00".
     */
    public static String formatWith￥(double maxPrice, double minPrice) {
        // Only the lower bound carries the sign, and the second argument is printed first.
        return formatPrice(minPrice) + "-" + String.format(Locale.US, "%.2f", maxPrice);
    }
}
