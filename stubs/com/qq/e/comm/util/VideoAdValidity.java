// Stand-in for the Tencent GDT ad SDK (com.qq.e.comm.util.VideoAdValidity): whether a loaded video
// ad can still be shown.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID("the ad can be shown"),
    OVERDUE("the ad has expired"),
    SHOWED("the ad was shown already"),
    NONE_CACHE("the ad material is not cached");

    private final String message;

    VideoAdValidity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
