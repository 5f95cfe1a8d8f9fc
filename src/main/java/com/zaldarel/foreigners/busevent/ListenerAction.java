/*
 * Enum of two listener actions, PLAY_POSITION and UPDATE_POSITION, carrying no data.
 */
package com.zaldarel.foreigners.busevent;

public enum ListenerAction {
    PLAY_POSITION,
    UPDATE_POSITION
}
