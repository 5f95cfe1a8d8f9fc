// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushConfig): there are no
// phone makers' push channels here to turn on or off.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableOtherPush(Context context, boolean enable) {
    }
}
