/*
 * Prunes the map in place through its entry iterator, which allows removal during the loop without
 * a ConcurrentModificationException.
 */
package com.zaldarel.foreigners.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public class MapUtils {

    /**
     * 移除值为空的项，避免把空字段提交给服务器
     */
    public static void removeEmptyValues(Map<String, String> map) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // Both null and "" count as empty; a value of spaces only is kept.
            if (TextUtils.isEmpty(iterator.next().getValue())) {
                iterator.remove();
            }
        }
    }
}
