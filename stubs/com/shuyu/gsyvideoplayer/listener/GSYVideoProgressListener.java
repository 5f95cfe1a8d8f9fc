// Replacement for com.shuyu:GSYVideoPlayer (GSYVideoProgressListener), which no registry serves.
package com.shuyu.gsyvideoplayer.listener;

/**
 * The progress listener under its full name; the player calls a(), which hands on to onProgress.
 */
public interface GSYVideoProgressListener extends com.shuyu.gsyvideoplayer.g.d {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);

    @Override
    default void a(int progress, int secProgress, int currentPosition, int duration) {
        onProgress(progress, secProgress, currentPosition, duration);
    }
}
