package com.zaldarel.foreigners.busevent;

/**
 * Posted when a scene course is finished, so the recommended courses load again.
 */
public enum RefreshRecommendAction {
    SUCCESS
}
