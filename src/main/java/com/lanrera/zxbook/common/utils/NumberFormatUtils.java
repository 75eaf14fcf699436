/*
 * Shortens a count to at most one decimal, in units of 万 above 9999 or 亿 above 99999999.
 */
package com.lanrera.zxbook.common.utils;

import java.math.BigDecimal;

/**
 * 数字格式化
 */
public class NumberFormatUtils {
    public static String formatNumber(double num) {
        String unit = " ";
        if (num > 99999999) {
            num = num / 100000000;
            unit = " 亿";
        } else if (num > 9999) {
            num = num / 10000.0;
            unit = " 万";
        }
        double round = new BigDecimal(num).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Example: 12345 becomes 1.2345, rounds to 1.2 and gives '1.2 万'. 20000 becomes 2.0 and
        // prints as '2 万'.
        if (round % 1 > 0) {
            return round + unit;
        } else {
            return ((int) round) + unit;
        }
    }
}
