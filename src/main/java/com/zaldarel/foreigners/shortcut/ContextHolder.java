package com.zaldarel.foreigners.shortcut;

import android.content.Context;

import com.zaldarel.foreigners.ForeignersApp;

/**
 * The application context, for ShortcutService's static start and stop.
 */
public class ContextHolder {

    public static Context get() {
        return ForeignersApp.appContext;
    }
}
