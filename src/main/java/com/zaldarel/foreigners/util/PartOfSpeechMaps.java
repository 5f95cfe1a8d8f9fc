/*
 * Holds two static lookup tables keyed by part-of-speech abbreviations such as pron. or prep. Each
 * table is filled by the instance initializer of an anonymous HashMap subclass.
 */
package com.zaldarel.foreigners.util;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 词性字典
 */
public class PartOfSpeechMaps {
    /**
     * Both maps are public, static and not final, so any caller can change or replace them.
     * Repeated keys overwrite earlier puts, which leaves one entry per distinct key.
     */
    public static Map<String, String> partOfSpeechMap = new HashMap<String, String>() {
        {
            put("", "");
            put("", "");
            put("", "");
            put("pron.", "");
            put("", "");
            put("", "");
            put("", "");
            put("", "");
            put("", "");
            put("", "");
            put("num.", "");
            put("", "");
            put("prep.", "");
            put("conj.", "");
            put("interj.", "");
            put("int.", "");
            put("", "");
            put("", "");
            put("", "");
            put("", "");
            put("abbr.", "");
            put("", "");
        }
    };

    /**
     * Uses the same keys in the same order as partOfSpeechMap.
     */
    public static Map<String, String> partOfSpeechAltMap = new HashMap<String, String>() {
        {
            put("", "");
            put("", "");
            put("", "");
            put("pron.", "");
            put("", "");
            put("", "");
            put("", "");
            put("", "");
            put("", "");
            put("", "");
            put("num.", "");
            put("", "");
            put("prep.", "");
            put("conj.", "");
            put("interj.", "");
            put("int.", "");
            put("", "");
            put("", "");
            put("", "");
            put("", "");
            put("abbr.", "");
            put("", "");
        }
    };

}
