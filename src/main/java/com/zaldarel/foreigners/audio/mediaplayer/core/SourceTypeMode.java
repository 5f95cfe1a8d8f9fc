/*
 * Kinds of content to play, each with an integer code (1 or 2) in value.
 */
package com.zaldarel.foreigners.audio.mediaplayer.core;

/**
 * 播放内容类型
 */
public enum SourceTypeMode {
    WORD_TRANSLATE(1), WORD_TRANSLATE_SENTENCE(2);

    public int value;

    SourceTypeMode(int value) {
        this.value = value;
    }
}
