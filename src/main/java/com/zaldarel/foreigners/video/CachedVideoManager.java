/*
 * Keeps one player manager per non-empty string key in a static map, creating it on the first
 * request and returning the same instance after that. releaseByKey releases one key and first
 * fires the current listener's onCompletion. releaseAll releases every stored key and then empties
 * the map.
 */
package com.zaldarel.foreigners.video;

import android.text.TextUtils;

import com.shuyu.gsyvideoplayer.b_2;

import java.util.HashMap;
import java.util.Map;

public class CachedVideoManager extends b_2 {

    public static String TAG = "GSYVideoManager";

    private static Map<String, CachedVideoManager> managers = new HashMap<String, CachedVideoManager>();

    public CachedVideoManager() {
        e();
    }


    @Override
    protected com.shuyu.gsyvideoplayer.e.a f() {
        return new com.shuyu.gsyvideoplayer.e.b();
    }

    /**
     * 释放
     */
    public static void releaseByKey(String key) {
        // Each step calls getInstance, so a key not yet in the map gets a new manager created and
        // stored before it is released, and an empty key throws IllegalStateException.
        if (getInstance(key).listener() != null) {
            getInstance(key).listener().onCompletion();
        }
        getInstance(key).releaseMediaPlayer();
    }

    public static synchronized CachedVideoManager getInstance(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("key not be empty");
        } else {
            CachedVideoManager manager = managers.get(key);
            if (manager == null) {
                manager = new CachedVideoManager();
                manager.a(true);
                managers.put(key, manager);
            }
            return manager;
        }
    }

    /**
     * Ignores sIsPlay: every call, including the one in getInstance, passes true to the
     * superclass.
     */
    @Override
    public void a(boolean sIsPlay){
        super.a(true);
    }

    public static void releaseAll() {
        if (managers.size() > 0) {
            for (Map.Entry<String, CachedVideoManager> item : managers.entrySet()) {
                releaseByKey(item.getKey());
            }
        }
        managers.clear();
    }
}
