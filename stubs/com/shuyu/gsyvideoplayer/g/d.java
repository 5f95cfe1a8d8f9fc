// Replacement for com.shuyu:GSYVideoPlayer (GSYVideoProgressListener, under the short name the code also uses), which no registry serves.
package com.shuyu.gsyvideoplayer.g;

/**
 * Hears a playing video's progress: percent played, percent buffered, position and duration in
 * milliseconds.
 */
public interface d {
    void a(int progress, int secProgress, int currentPosition, int duration);
}
