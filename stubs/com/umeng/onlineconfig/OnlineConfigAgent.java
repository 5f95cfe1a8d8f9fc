// Stand-in for the Umeng online parameters SDK (com.umeng.onlineconfig.OnlineConfigAgent): there
// is no online configuration service here and no online value is set, so every parameter reads
// as empty and the callers keep their own defaults.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
    }

    public String getConfigParams(Context context, String key) {
        return "";
    }
}
