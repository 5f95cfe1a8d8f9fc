// Replacement for com.shuyu:GSYVideoPlayer (GSYMediaPlayerListener), which no registry serves.
package com.shuyu.gsyvideoplayer.listener;

/**
 * What a video manager tells the player it is playing for. onAutoCompletion: the media ended;
 * onCompletion: the player lost the manager (another took it, or all were released).
 */
public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();
}
