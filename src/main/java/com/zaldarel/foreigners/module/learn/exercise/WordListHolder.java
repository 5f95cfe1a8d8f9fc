/*
 * Shares one word list across the app through a static field.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

/**
 * 练习单词的临时存储
 */

public class WordListHolder {

    /**
     * Null until assigned; each reassignment replaces the list for all readers.
     */
    public static ArrayList<WordTable> wordList;

}
