package com.zaldarel.foreigners;

public class AppConstants {
    /** The preloaded word pictures and course chapter media. */
    public static final String RESOURCE_DIR = AppPaths.ROOT + "resource/";
}
