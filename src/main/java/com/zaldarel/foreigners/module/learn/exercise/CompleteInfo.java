/*
 * Serializable results of one exercise run, covering correct and mastered counts, correct word
 * ids, study duration and longest run, returned to the caller as an Intent extra.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import java.io.Serializable;
import java.util.ArrayList;

public class CompleteInfo implements Serializable{
    public int rightNum;
    /**去除熟知之后 答对的单词量**/
    public int rightNumNotMaster;
    public ArrayList<String> rightIds = new ArrayList<>();
    public int masterNum;

    public int studyDuration;
    public int maxContinuousNum;
}
