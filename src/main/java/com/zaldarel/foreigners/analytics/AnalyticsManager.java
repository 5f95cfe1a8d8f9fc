/*
 * Single-instance enum offering init, screen and event analytics hooks whose bodies are all empty,
 * so each call is a no-op.
 */
package com.zaldarel.foreigners.analytics;

import android.app.Activity;
import android.os.Bundle;

public enum AnalyticsManager {
    INSTANCE;

    public void init(Activity activity) {
    }

    public void setScreen(Activity activity, String name, String referrer) {
    }

    public void logEvent(String event, Bundle bundle) {
    }
}
