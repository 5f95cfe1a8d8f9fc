/*
 * Static holder of the word list that ReadingActivity and ReadingFragment share.
 */
package com.zaldarel.foreigners.module.learn.read;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.List;

public class ReadingWords {
    public static List<WordTable> words;
}
