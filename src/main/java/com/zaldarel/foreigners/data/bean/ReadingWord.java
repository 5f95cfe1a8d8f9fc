package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

/**
 * A word of the read-aloud list with its example sentence; pronounce and sentence_pronounce are
 * the user's last scores.
 */
public class ReadingWord implements Serializable {
    public String wid;

    public String word_name;

    public int pronounce;

    public String sentence_body;

    public String sentence_interpret;

    public int sentence_pronounce;
}
