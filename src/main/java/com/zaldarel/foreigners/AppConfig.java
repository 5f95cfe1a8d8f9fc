package com.zaldarel.foreigners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings: the default daily goal, the cache, screenshot and share folders and the
 * cache of drawn word labels.
 */
public class AppConfig {
    /**
     * The daily word goal of a user who set none; the online config may replace it.
     */
    public static int defaultDailyGoals = 20;

    /** Cached videos, named by the MD5 of their URL. */
    public static String cacheDir = AppPaths.ROOT + "cache/";

    public static String screenshotDir = AppPaths.ROOT + "screenshot/";

    public static String shareDir = AppPaths.ROOT + "share/";

    private static final Map<String, Bitmap> tagBitmaps = new HashMap<>();

    /**
     * Makes the folders.
     */
    public static void initConfig(Context context) {
        for (String dir : new String[]{cacheDir, screenshotDir, shareDir}) {
            new File(dir).mkdirs();
        }
    }

    /**
     * Fetches the online parameters again.
     */
    public static void syncConfig(Activity activity) {
        OnlineConfigAgent.getInstance().updateOnlineConfig(activity);
    }

    /**
     * Deletes the cached videos.
     */
    public static void clearCache(Context context) {
        File[] files = new File(cacheDir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static Bitmap getTagBitmap(String label) {
        return tagBitmaps.get(label);
    }

    public static void putTagBitmap(String label, Bitmap bitmap) {
        tagBitmaps.put(label, bitmap);
    }
}
