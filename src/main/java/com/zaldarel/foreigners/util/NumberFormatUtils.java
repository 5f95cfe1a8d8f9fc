/*
 * String helpers. One inserts thousands separators into the integer part of a numeric string; the
 * other two serialize string lists to JSON through GsonUtils.
 */
package com.zaldarel.foreigners.util;

import java.util.List;

public class NumberFormatUtils {

    /** "1234567.89" gives "1,234,567.89". */
    public static String formatWithSeparator(String number) {
        int point = number.indexOf('.');
        String integer = point < 0 ? number : number.substring(0, point);
        StringBuilder result = new StringBuilder();
        // digits leaves out a leading minus, so no comma follows it, e.g. "-123456" gives
        // "-123,456".
        int digits = integer.startsWith("-") ? integer.length() - 1 : integer.length();
        for (int index = 0; index < integer.length(); index++) {
            result.append(integer.charAt(index));
            int left = integer.length() - index - 1;
            // left counts the characters still to come; a comma goes after a character when a
            // multiple of three remain, e.g. "1234" gets one after the '1'.
            if (left > 0 && left % 3 == 0 && index >= integer.length() - digits) {
                result.append(',');
            }
        }
        // The fraction is appended unchanged, point included.
        return point < 0 ? result.toString() : result.append(number.substring(point)).toString();
    }

    /** The list as a JSON array of strings; null for no list. */
    public static String listToString(List<String> list) {
        return list == null ? null : GsonUtils.toJson(list);
    }

    public static String toJsonArray(List<String> list) {
        // Unlike listToString, a null list is passed to Gson, which writes the text "null".
        return GsonUtils.toJson(list);
    }
}
