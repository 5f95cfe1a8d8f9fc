package com.zaldarel.foreigners.audio.mediaplayer.event;

/**
 * The position of the play, in milliseconds, sent while it plays.
 */
public class ProgressEvent {
    public int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }
}
