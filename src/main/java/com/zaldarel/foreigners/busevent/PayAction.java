/*
 * Enum of two pay outcomes, SUCCESS and FAILED, carrying no data.
 */
package com.zaldarel.foreigners.busevent;

public enum PayAction {
    SUCCESS,
    FAILED
}
