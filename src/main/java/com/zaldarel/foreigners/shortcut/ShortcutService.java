/*
 * A service that, when started with ACTION_START, attaches itself to the shared ShortcutController
 * and also acts as the controller's callback for entering the foreground. Static helpers start or
 * stop it through the context from ContextHolder. Only an intent carrying that action triggers the
 * attach.
 */
package com.zaldarel.foreigners.shortcut;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaldarel.foreigners.shortcut.manager.ShortcutController;

public class ShortcutService extends Service implements ShortcutController.Callback {
    private static String ACTION_START = "ACTION_START";


    /**
     * Any exception from building or sending the start intent is caught and printed, so callers
     * never see it.
     */
    public static void startShortcut() {
        try {
            Intent intent = new Intent(ContextHolder.get(), ShortcutService.class);
            intent.setAction(ACTION_START);
            ContextHolder.get().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void stopShortcut() {
        Intent intent = new Intent(ContextHolder.get(), ShortcutService.class);
        ContextHolder.get().stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_START.equals(intent.getAction())) {
                ShortcutController.getInstance().attach(this);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void startForegroundNotification() {
        // Puts the service in the foreground with the notification built by the controller, under
        // id 274.
        startForeground(274, ShortcutController.getInstance().buildNotification());
    }
}
