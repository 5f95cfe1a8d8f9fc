/*
 * Two play directions for the listening queue: ASC ascending, DESC descending.
 */
package com.zaldarel.foreigners.audio.mediaplayer.core;

/**
 * 播放顺序
 */
public enum SortType {
    ASC, DESC
}
