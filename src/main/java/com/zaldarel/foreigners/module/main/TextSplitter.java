/*
 * Splits comma-separated text into pieces of at most size items, each but the last keeping its
 * trailing comma, using a helper that finds the n-th regex match.
 */
package com.zaldarel.foreigners.module.main;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextSplitter {

    /**
     * Returns null for null or empty text. Example: "ab,cd,ef" with size 2 gives 3 items and 2
     * pages; the 2nd comma is at 5, giving "ab,cd," then "ef". Pieces of one character or less are
     * dropped.
     */
    public static ArrayList splitIntoGroups(String textvalue, int size) {

        if (TextUtils.isEmpty(textvalue)) {
            return null;
        }
        ArrayList groups = new ArrayList();
        int count = textvalue.split(",").length;
        //获取分组数
        int pages = (count % size) == 0 ? (count / size) : ((count / size) + 1);
        String sub = textvalue;

        for (int i = 0; i < pages; i++) {
            String string = "";

            if (i < (pages - 1)) {
                int endIndex = indexOfMatch(sub, size, ",") + 1;
                string = sub.substring(0, endIndex);
                sub = sub.substring(endIndex);
            } else {
                string = sub;
            }

            if (!TextUtils.isEmpty(string) && string.length() > 1) {
                groups.add(string);
            }
        }

        return groups;
    }

    // Start index of the num-th match of regex in str
    public static int indexOfMatch(String str, int num, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);

        int i = 0;
        // With fewer than num matches, or num below 1, the last find fails and start() throws
        // IllegalStateException.
        while (matcher.find() && ++i != num) {

        }
        return matcher.start();
    }

}
