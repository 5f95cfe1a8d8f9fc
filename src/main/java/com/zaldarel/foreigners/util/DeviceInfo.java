/*
 * Reads three identifiers: the release channel from the manifest meta-data, the system's
 * ANDROID_ID, and an app-made UUID. The UUID is persisted through PreferenceUtil, so it stays the
 * same across launches until the app's data is cleared.
 */
package com.zaldarel.foreigners.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

public class DeviceInfo {

    /** The release channel named in the manifest's UMENG_CHANNEL meta-data, or "". */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                // String.valueOf is used because a purely numeric meta-data value is parsed as a
                // number, e.g. 123 comes back as an Integer.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A random id made on first use and kept in the settings. */
    public static String getUuid(Context context) {
        // The empty-string default makes PreferenceUtil read the key as a String, so a first call
        // sees "" and generates and stores a new id.
        String uuid = (String) PreferenceUtil.get(context, "device_uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtil.put(context, "device_uuid", uuid);
        }
        return uuid;
    }
}
