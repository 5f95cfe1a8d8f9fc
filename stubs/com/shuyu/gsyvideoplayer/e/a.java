// Replacement for com.shuyu:GSYVideoPlayer (IPlayerManager), which no registry serves.
package com.shuyu.gsyvideoplayer.e;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/**
 * The media player a video manager drives; it reports to the listener given at init.
 */
public interface a {
    void init(Context context, String url, boolean looping, float speed, boolean mute,
              GSYMediaPlayerListener listener);

    void showDisplay(Surface surface);

    void setNeedMute(boolean mute);

    void setSpeed(float speed);

    void start();

    void pause();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void release();
}
