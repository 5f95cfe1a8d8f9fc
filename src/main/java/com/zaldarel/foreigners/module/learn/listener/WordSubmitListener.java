/*
 * Callback passing a vocabulary action and its word onward.
 */
package com.zaldarel.foreigners.module.learn.listener;

import com.zaldarel.foreigners.data.bean.table.WordTable;

public interface WordSubmitListener {
    void onWordSubmitted(String action, WordTable word);
}
