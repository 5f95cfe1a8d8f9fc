/*
 * Callback through which cards report study progress and changes in loading state.
 */
package com.zaldarel.foreigners.module.learn.listener;

public interface StudyStateListener {
    void onProgressUpdated(boolean isLearn, int pos, long duration);

    void onLoadingChanged(boolean isLoading);
}
