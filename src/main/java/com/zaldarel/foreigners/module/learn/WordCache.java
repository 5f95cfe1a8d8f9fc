/*
 * Keeps one word list in a static field that any code in the process can read or replace.
 */
package com.zaldarel.foreigners.module.learn;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

public class WordCache {
    public static ArrayList<WordTable> words;
}
