package com.zaldarel.foreigners;

/**
 * App-wide settings.
 */
public class AppConfig {
    /**
     * The daily word goal of a user who set none; the online config may replace it.
     */
    public static int defaultDailyGoals = 20;
}
