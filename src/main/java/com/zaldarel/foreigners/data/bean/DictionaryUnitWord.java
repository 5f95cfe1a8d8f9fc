package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

/**
 * A word of a dictionary unit, as the unit word list gives it.
 */
public class DictionaryUnitWord implements Serializable {
    public String word_id;

    public String word_name;

    /** 1 when the user has learnt the word. */
    public int learned;

    public int right;

    public int score;

    public boolean isSelected;

    /** Name of the group the word is listed under. */
    public String header_name;
}
