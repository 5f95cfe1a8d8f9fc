package com.zaldarel.foreigners.data.bean;

import com.zaldarel.foreigners.util.GsonUtils;

import java.util.HashMap;

/**
 * One segment's translations, as the sentence JSON gives them. Sentence.toString writes the list
 * of these into its hand-built JSON, so each one prints itself as JSON.
 */
public class TransHashMap<K, V> extends HashMap<K, V> {

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
