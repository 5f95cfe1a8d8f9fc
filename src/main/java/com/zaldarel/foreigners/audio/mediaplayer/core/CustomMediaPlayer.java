/*
 * Extends MediaPlayer to record a Status after each overridden lifecycle call, so callers can ask
 * which state the player is in. The constructor registers the player itself with the superclass as
 * the completion listener. setOnCompletionListener only stores the caller's listener, and
 * onCompletion sets COMPLETED before forwarding to it. Status changes only after the superclass
 * call returns, so a thrown exception leaves the old status in place.
 */
package com.zaldarel.foreigners.audio.mediaplayer.core;

import android.media.MediaPlayer;

import java.io.IOException;

public class CustomMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener {
    private Status status = Status.IDLE;
    private OnCompletionListener completionListener;

    public CustomMediaPlayer() {
        super();
        super.setOnCompletionListener(this);
    }

    @Override
    public void reset() {
        super.reset();
        status = Status.IDLE;
    }

    @Override
    public void setDataSource(String path) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        super.setDataSource(path);
        status = Status.INITIALIZED;
    }

    @Override
    public void start() {
        super.start();
        status = Status.STARTED;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        status = Status.COMPLETED;
        if (completionListener != null) {
            completionListener.onCompletion(mediaPlayer);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        status = Status.STOPPED;
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        status = Status.PAUSED;
    }

    /**
     * Lets callers record transitions that are not overridden here, such as prepare.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isCompleted() {
        return status == Status.COMPLETED;
    }

    public enum Status {
        IDLE, INITIALIZED, STARTED, PAUSED, STOPPED, COMPLETED
    }
}
