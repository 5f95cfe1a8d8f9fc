package com.zaldarel.foreigners.module.learn;

/**
 * Each value selects which video and thumbnail URL pair loadWordFromIntent reads from the word.
 */
public enum  WordVideoType {
    /**
     * 发音视频
     * */
    pronunciation,
    /**
     * 口型视频
     * */
    mouth,
    /**
     * 辅助视频
     * */
    assist,
    /**
     * 短
     * 辅助视频
     * */
    short_assist
}
