/*
 * Checks both external-storage permissions in turn and fails on the first one not granted.
 * checkStoragePermission requests both at once with request code 0, and its false means the user's
 * answer comes later through the activity's onRequestPermissionsResult.
 */
package com.zaldarel.foreigners.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission: has only tells, check also asks for it when it is missing.
 */
public class PermissionUtils {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static boolean hasStoragePermission(Context context) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkStoragePermission(Activity activity) {
        if (hasStoragePermission(activity)) {
            return true;
        }
        // The whole array is requested, even when one of the two is already granted.
        ActivityCompat.requestPermissions(activity, STORAGE, 0);
        return false;
    }
}
