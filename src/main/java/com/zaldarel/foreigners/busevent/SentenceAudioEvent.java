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

    /**
     * WordAudioView sends its path with its own id appended, as a key of the view that started.
     */
    public String getAudioKey() {
        return path;
    }

    public void setAudioKey(String audioKey) {
        this.path = audioKey;
    }

    public enum SentenceAudioAction {
        START,
        STOP
    }
}
