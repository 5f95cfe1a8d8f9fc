/*
 * Chooses word or sentence reading; serializable for intent and bundle extras.
 */
package com.zaldarel.foreigners.module.learn.read;

import java.io.Serializable;

public enum ReadingType implements Serializable {
    WORD, SENTENCE
}
