/*
 * Bundles a load-more action with an optional position and word list. The action is fixed at
 * construction and has no setter, while the word list is attached later through setWords.
 */
package com.zaldarel.foreigners.busevent;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.util.List;

public class LoadMoreEvent {

    List<WordTable> words;
    LoadMoreAction action;
    int position;

    /**
     * Leaves position at its default 0 and words null until setWords runs.
     */
    public LoadMoreEvent(LoadMoreAction action) {
        this.action = action;
    }

    public LoadMoreEvent(LoadMoreAction action, int position) {
        this.action = action;
        this.position = position;
    }

    public List<WordTable> getWords() {
        return words;
    }

    public void setWords(List<WordTable> words) {
        this.words = words;
    }

    public LoadMoreAction getAction() {
        return action;
    }

    public int getPosition() {
        return position;
    }

    public enum LoadMoreAction {
        LOAD_START,
        LOAD_FINISH
    }
}
