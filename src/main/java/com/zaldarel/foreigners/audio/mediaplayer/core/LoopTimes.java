/*
 * Repeat counts for playback; value holds the number of repetitions.
 */
package com.zaldarel.foreigners.audio.mediaplayer.core;

/**
 * 循环次数
 */
public enum LoopTimes {
    ONE(1), THREE(3), FIVE(5);
    public int value;

    LoopTimes(int value) {
        this.value = value;
    }
}
