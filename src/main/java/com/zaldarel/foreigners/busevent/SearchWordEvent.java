/*
 * Pairs a search action, fixed at construction, with a word and a count that are set afterwards. A
 * new event has a null word and a count of 0 until setWord and setCount run.
 */
package com.zaldarel.foreigners.busevent;

public class SearchWordEvent {

    String word;
    int count;
    SearchWordAction action;

    public SearchWordEvent(SearchWordAction action) {
        this.action = action;
    }

    public SearchWordAction getAction() {
        return action;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public enum SearchWordAction {
        SEARCH_START,
        SEARCH_FINISH,
        SEARCH_CANCEL
    }
}
