package com.zaldarel.foreigners.busevent;

/**
 * action is fixed at construction; path stays null until setPath is called.
 */
public class SentenceAudioEvent {

    String path;
    SentenceAudioAction action;

    public SentenceAudioEvent(SentenceAudioAction action) {
        this.action = action;
    }

    public SentenceAudioAction getAction() {
        return action;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public enum SentenceAudioAction {
        START,
        STOP
    }
}
