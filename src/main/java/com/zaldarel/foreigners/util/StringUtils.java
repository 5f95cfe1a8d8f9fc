package com.zaldarel.foreigners.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * Comma-joined ids as a list, empty pieces dropped: "w1,w2," gives [w1, w2].
     */
    public static List<String> splitToList(String ids) {
        List<String> list = new ArrayList<>();
        if (ids == null) {
            return list;
        }
        for (String id : ids.split(",")) {
            if (id.trim().length() > 0) {
                list.add(id.trim());
            }
        }
        return list;
    }
}
