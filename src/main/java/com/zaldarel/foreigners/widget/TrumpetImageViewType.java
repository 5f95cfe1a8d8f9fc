/*
 * Picks which animation and still frames TrumpetImageView2 uses for its speaker icon.
 */
package com.zaldarel.foreigners.widget;

/**
 * "喇叭"ImageView类型
 */
public enum TrumpetImageViewType {
    NORMAL,
    HEADER,
    SMALL
}
