package com.zaldarel.foreigners.audio.mediaplayer.core;

import java.util.List;

/**
 * Paging state of the listening screen: the next page to load (0 when none is loaded or the last
 * one came back empty), the number of words in all, and for an id list its pages of ids in both
 * orders.
 */
public class PlayQueue {
    public static int page;
    public static int pageSize = 50;
    public static int totalCount;
    public static List<String> idPages;
    public static List<String> reversedIdPages;

    public static void reset() {
        page = 0;
        totalCount = 0;
        idPages = null;
        reversedIdPages = null;
    }
}
