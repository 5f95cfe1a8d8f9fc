package com.zaldarel.foreigners.util;

/**
 * Name under which a downloaded resource is cached: the last segment of its url, without a query.
 */
public class FileNameUtil {

    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
