/*
 * Five named stages of a reading session, from START to CONTINUE.
 */
package com.zaldarel.foreigners.module.learn.read;

public enum ReadingStatus {
    START, RECORD, SCORE, COMPLETE, CONTINUE
}
