/*
 * Callback through which a card reports answers and loading changes.
 */
package com.zaldarel.foreigners.module.learn.listener;

public interface AnswerListener {
    void onAnswerRecorded(boolean correct, int position, long duration);
    void onLoadingChanged(boolean loading);
}
