/*
 * Keeps one VideoPlayerManager per non-empty string key in a static map, creating it on first
 * request and reusing it afterwards; release looks up that keyed instance, tells its listener of
 * completion, then releases its media player.
 */
package com.zaldarel.foreigners.video;

import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.b_2;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerManager extends b_2 {

    public static String tag = "SceneManager";

    /**
     * 按key记录不同Playing的实例
     */
    private static Map<String, VideoPlayerManager> instances = new HashMap<>();


    public VideoPlayerManager() {
        e();
    }

    @Override
    protected com.shuyu.gsyvideoplayer.e.a f() {
        return new com.shuyu.gsyvideoplayer.e.b();
    }

    /**
     * Goes through getInstance, so an unknown key gets a new instance registered just before it is
     * released.
     */
    public static void release(String playingTag) {
        if (VideoPlayerManager.getInstance(playingTag).listener() != null) {
            VideoPlayerManager.getInstance(playingTag).listener().onCompletion();

        }
        VideoPlayerManager.getInstance(playingTag).releaseMediaPlayer();


    }


    public static synchronized VideoPlayerManager getInstance(String playingTag) {

        // Null and empty keys both fail here, before the map is read.
        if (TextUtils.isEmpty(playingTag)) {
            throw new IllegalStateException("key not be empty");
        }
        VideoPlayerManager mgrInstance = instances.get(playingTag);
        if (mgrInstance == null) {
            mgrInstance = new VideoPlayerManager();
            instances.put(playingTag, mgrInstance);
        }
        return mgrInstance;
    }

}
