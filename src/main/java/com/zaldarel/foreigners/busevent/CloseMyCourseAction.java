package com.zaldarel.foreigners.busevent;

/**
 * Asks the open MyCourseListActivity to close.
 */
public enum CloseMyCourseAction {
    CLOSE
}
