/*
 * Shares one static word list across callers; null until assigned.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.ArrayList;

public class ExerciseWordCache {
    public static ArrayList<WordTable> words;
}
