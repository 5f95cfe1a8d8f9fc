/*
 * Static entry points for global player setup and teardown. initConfig applies library-wide
 * settings and turns Debuger output off, releaseAll releases every keyed CachedVideoManager, and
 * isNarrowScreen compares the screen's width to its height.
 */
package com.zaldarel.foreigners.video;

import com.shuyu.gsyvideoplayer.c_2;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.util.ScreenUtils;

public class VideoPlayerHelper {
    public static void resetPlayer() {
        c_2.b();
    }

    public static void releaseAll() {
        CachedVideoManager.releaseAll();
    }

    public static void initConfig() {
        GSYVideoType.setShowType(4);
        com.shuyu.gsyvideoplayer.e.b.a(8);
        Debuger.disable();
    }

    public static boolean isNarrowScreen() {
        float height = ScreenUtils.getScreenHeight(ForeignersApp.appContext);
        float width = ScreenUtils.getScreenWidth(ForeignersApp.appContext);
        // Example: 1080×2340 gives about 0.46, so the result is true, while 1080×1920 gives
        // 0.5625, so it is false.
        float ratio = width / height;
        return ratio <= 0.514F;
    }
}
