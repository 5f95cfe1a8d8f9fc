// Replacement for com.shuyu:GSYVideoPlayer (GSYVideoType), which no registry serves.
package com.shuyu.gsyvideoplayer.utils;

/**
 * How every player fits its video into its area: 0 (default) whole video, keeping its shape;
 * 4 fills the area, keeping its shape and cutting off what overflows.
 */
public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_FULL = 4;

    private static int showType = SCREEN_TYPE_DEFAULT;

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }
}
