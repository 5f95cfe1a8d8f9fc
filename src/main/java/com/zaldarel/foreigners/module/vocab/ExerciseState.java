/*
 * Holds exercise progress as static fields shared by every class in the process, with no instances
 * needed.
 */
package com.zaldarel.foreigners.module.vocab;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.List;

public class ExerciseState {

    public static int currentIndex;
    public static int mode = 3;
    public static int stageOne = 1;
    public static int stageTwo = 1;
    public static int stageThree = 1;
    public static long startTime;
    public static List<WordTable> wordList;
    public static WordTable currentWord;
    public static int correctCount;
    public static int pageSize = 50;

    /**
     * Restores starting values; mode becomes 1 here rather than its initial 3, and pageSize is
     * left as it is.
     */
    public static void reset() {
        mode = 1;
        stageOne = 1;
        stageTwo = 1;
        stageThree = 1;
        startTime = 0L;
        currentIndex = 0;
        wordList = null;
        currentWord = null;
        correctCount = 0;
    }

}
