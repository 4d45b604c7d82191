/*
 * Arithmetic on doubles done through BigDecimal.valueOf, which starts from each double's shortest
 * decimal string. For example, add2(0.1, 0.2) returns 0.3, where plain double addition gives
 * 0.30000000000000004. Each result is turned back into a double, so it is only as exact as a
 * double can hold.
 */
package cn.evmerix.haoyinlai.util;

import java.math.BigDecimal;

/**
 * double 转为BigDecimal 必须要用BigDecimal.valueOf(); 否则转化后会出现bigdecimal 转换double出精度丢失
 */

public class MoneyMath {
    /**
     * divide2 keeps ten decimal places with half-up rounding, so divide2(1, 3) returns
     * 0.3333333333.
     */
    private static final int DEFAULT_SCALE = 10; //我除以n之后保留小数点精度
    public static double add2(double d1, double d2) {
        BigDecimal d1_decimal = BigDecimal.valueOf(d1);
        BigDecimal d2_decimal = BigDecimal.valueOf(d2);
        BigDecimal add = d1_decimal.add(d2_decimal);
        return add.doubleValue();
    }
    public static double subtract2(double d1, double d2) {
        BigDecimal d1_decimal = BigDecimal.valueOf(d1);
        BigDecimal d2_decimal = BigDecimal.valueOf(d2);
        BigDecimal subtract = d1_decimal.subtract(d2_decimal);
        return subtract.doubleValue();
    }
    public static double multiply2(double d1, double d2) {
        BigDecimal d1_decimal = BigDecimal.valueOf(d1);
        BigDecimal d2_decimal = BigDecimal.valueOf(d2);
        BigDecimal multiply = d1_decimal.multiply(d2_decimal);
        return multiply.doubleValue(); //【注意】 这里一般multipley之后可能还需要除法，需要保留精度的操作
    }
    public static double divide2(double d1, double d2) throws IllegalAccessException {
           return  MoneyMath.divideScaled(d1,d2,DEFAULT_SCALE);
    }
    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     *
     * @param d1
     *            被除数
     * @param d2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     * @throws IllegalAccessException
     */
    public static double divideScaled(double d1, double d2, int scale) throws IllegalAccessException {
        // 如果精确范围小于0，抛出异常信息
        if (scale < 0) {
            // This is a checked exception, so callers of divide2, divideScaled and round must
            // catch or declare it. A zero divisor throws ArithmeticException from BigDecimal
            // instead.
            throw new IllegalAccessException("精确度不能小于0");
        }
        BigDecimal b1 = BigDecimal.valueOf(d1);
        BigDecimal b2 = BigDecimal.valueOf(d2);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * double 保留 scale位 小数
     * @param v     原值
     * @param scale 几位小数
     */

    public static double round(double v, int scale) throws IllegalAccessException {
        // Dividing by one only rescales with half-up rounding. round(2.345, 2) gives 2.35, because
        // valueOf sees exactly 2.345.
        return MoneyMath.divideScaled(v, 1, scale);
    }
    /**
     * 判断两个bigDecimal的大小是否相同
     */
    public static boolean isEqualValue(BigDecimal num, BigDecimal num2) {
        // 参数为空判断
        if (num == null || num2 == null) {
            return false;
        }
        // compareTo ignores scale, so 1.0 and 1.00 count as equal, unlike BigDecimal.equals. A
        // null on either side gives false, even when both are null.
        int result = num.compareTo(num2);
        if (result == 0) {
            return true;
        }
        else return false;
    }
}
