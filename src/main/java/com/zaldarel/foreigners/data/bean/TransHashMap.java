package com.zaldarel.foreigners.data.bean;

import java.util.HashMap;

/**
 * One segment's translations, as the sentence JSON gives them.
 */
public class TransHashMap<K, V> extends HashMap<K, V> {
}
