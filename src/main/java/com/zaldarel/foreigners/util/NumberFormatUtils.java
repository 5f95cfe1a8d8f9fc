package com.zaldarel.foreigners.util;

import java.util.List;

public class NumberFormatUtils {

    /**
     * Groups the integer part by thousands: "1234567.89" gives "1,234,567.89", "-1234" gives
     * "-1,234".
     */
    public static String formatWithSeparator(String number) {
        int end = number.indexOf('.');
        if (end < 0) {
            end = number.length();
        }
        int start = number.startsWith("-") ? 1 : 0;
        StringBuilder sb = new StringBuilder(number);
        for (int i = end - 3; i > start; i -= 3) {
            sb.insert(i, ',');
        }
        return sb.toString();
    }

    /**
     * The strings as a JSON array, e.g. ["a","b"]; null gives "null".
     */
    public static String toJsonArray(List<String> list) {
        return GsonUtils.toJson(list);
    }
}
