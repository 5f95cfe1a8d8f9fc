// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushManager): there is no push
// service here. Registration succeeds at once with this device's token: 40 hex digits derived
// from the app's package and the device's Android id, the same on every call.
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String token;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(
                    (context.getPackageName() + "/" + androidId).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
        } catch (NoSuchAlgorithmException e) {
            callback.onFail(null, -1, e.getMessage());
            return;
        }
        callback.onSuccess(token, 0);
    }
}
