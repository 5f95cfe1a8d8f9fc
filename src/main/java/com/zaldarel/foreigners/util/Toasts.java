/*
 * Shows toasts from anywhere using the application context. It reuses one static Toast, so
 * repeated calls update its text and duration instead of stacking new toasts.
 */
package com.zaldarel.foreigners.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zaldarel.foreigners.ForeignersApp;

public class Toasts {

    /*用于保存当前的Toast 解决重复点击Toast不消失的问题*/
    private static Toast toast = null;

    /**
     * true 在同时出现多条Toast时，能立即显示最新的一条
     * false 会将所有Toast全部弹出
     */
    private static boolean cancelPrevious;

    private static Handler handler=new Handler(Looper.getMainLooper());

    public static void show(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    private static void showToast(CharSequence text, int duration) {
        // With cancelPrevious set, the old toast is cancelled and nulled, so a new one is created
        // below and shown at once.
        if (cancelPrevious) cancel();//将之前的Toast立即销毁
        if (toast == null) {
            toast = Toast.makeText(ForeignersApp.context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();

    }

    /**
     * Dropping the reference makes the next show build a fresh Toast.
     */
    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
