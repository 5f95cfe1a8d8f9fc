/*
 * Pairs a START or STOP action, fixed at construction, with a path that is attached afterwards.
 * The path stays null until setPath runs.
 */
package com.zaldarel.foreigners.busevent;

public class WordAudioEvent {

    String path;
    WordAudioAction action;

    public WordAudioEvent(WordAudioAction action) {
        this.action = action;
    }

    public WordAudioAction getAction() {
        return action;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public enum WordAudioAction {
        START,
        STOP
    }
}
