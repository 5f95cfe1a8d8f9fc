/*
 * Two playback modes, LOOP and RANDOM, with no extra data.
 */
package com.zaldarel.foreigners.audio.mediaplayer.core;

/**
 * 播放模式
 */

public enum PlayMode {
    LOOP,
    RANDOM,
}
