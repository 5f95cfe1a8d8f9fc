// Replacement for com.shuyu:GSYVideoPlayer (GSYVideoManager), which no registry serves.
package com.shuyu.gsyvideoplayer;

/**
 * The video manager players share unless they bring their own: a new video stops the one
 * playing. b() (releaseAllVideos) stops it and lets its media player go.
 */
public class c_2 extends b_2 {
    private static c_2 instance;

    private c_2() {
        e();
    }

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    public static void b() {
        if (a().listener() != null) {
            a().listener().onCompletion();
        }
        a().releaseMediaPlayer();
    }

    @Override
    protected com.shuyu.gsyvideoplayer.e.a f() {
        return new com.shuyu.gsyvideoplayer.e.b();
    }
}
