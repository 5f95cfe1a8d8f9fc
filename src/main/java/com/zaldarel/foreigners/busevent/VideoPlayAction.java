/*
 * Enum of two video play actions, START and STOP, carrying no data.
 */
package com.zaldarel.foreigners.busevent;

public enum VideoPlayAction {
    START,
    STOP
}
