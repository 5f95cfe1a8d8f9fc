/*
 * Holds one static, publicly writable word list that any class can read or replace.
 */
package com.zaldarel.foreigners.module.learn;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

public class StoragePaths {
    // Shared word list
    public static ArrayList<WordTable> words;
}
