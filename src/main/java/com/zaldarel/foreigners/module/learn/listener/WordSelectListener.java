/*
 * Callback that hands over the text a user selected together with its word.
 */
package com.zaldarel.foreigners.module.learn.listener;

import com.zaldarel.foreigners.data.bean.table.WordTable;

public interface WordSelectListener {
    void onWordSelected(String s, WordTable word);
}
