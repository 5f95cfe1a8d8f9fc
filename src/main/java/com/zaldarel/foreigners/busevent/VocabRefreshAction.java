/*
 * Enum with a single constant, REFRESH_ACTION, carrying no data.
 */
package com.zaldarel.foreigners.busevent;

public enum VocabRefreshAction {
    REFRESH_ACTION
}
