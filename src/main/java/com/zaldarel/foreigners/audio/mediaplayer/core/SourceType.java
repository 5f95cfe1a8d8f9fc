package com.zaldarel.foreigners.audio.mediaplayer.core;

/**
 * What is playing for the current word: its pronunciation, then the parts chosen in the source
 * type dialog in the dialog's order.
 */
public enum SourceType {
    WORD, TRANSLATE, SPELL, SENTENCE
}
