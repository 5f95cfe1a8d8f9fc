// Replacement for com.shuyu:GSYVideoPlayer (GSYVideoViewBridge), which no registry serves.
package com.shuyu.gsyvideoplayer.video.base;

import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/**
 * What a player view asks of the video manager it plays through. The manager plays one video at
 * a time, for the player set as its listener.
 */
public interface GSYVideoViewBridge {
    GSYMediaPlayerListener listener();

    void setListener(GSYMediaPlayerListener listener);

    void prepare(String url, boolean looping, float speed);

    void releaseMediaPlayer();

    void setDisplay(Surface surface);

    void setSpeed(float speed);

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();
}
