/*
 * Callback contract for page selection, page reset and auto-play state changes.
 */
package com.zaldarel.foreigners.widget.recyclerview.viewpager;

public interface PageChangeListener {

    void onPageSelected(int position, boolean stopAutoPlay);

    void onPageReset();

    void onStateChanged(boolean isAutoPlaying, int state);
}
