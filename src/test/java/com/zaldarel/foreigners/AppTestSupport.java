package com.zaldarel.foreigners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.http.OKHttpFactory;
import com.zaldarel.foreigners.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import server.StandInServer;

/**
 * What the tests share: the server stand-in on a free loopback port, and waiting for answers the
 * app hands over on the main thread.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the stand-in once per test run and points the app's base URL setting at it. */
    public static void useServerStandIn() throws Exception {
        if (System.getProperty("foreigners.baseUrl") == null) {
            System.setProperty("foreigners.baseUrl", StandInServer.start(0).baseUrl());
        }
    }

    /**
     * Signs in as the user of a new device (one with book 2 chosen), the way the start does: the
     * device binds on the server stand-in and the user it answers is saved and made current.
     */
    public static UserTable signInNewDevice() throws Exception {
        useServerStandIn();
        PreferenceUtil.put(ForeignersApp.appContext, "device_uuid", "");
        OKHttpFactory.INSTANCE.clearCookie();
        answer(ForeignersApiService.INSTANCE.bindDevice());
        answer(ForeignersApiService.INSTANCE.reportStudyPlan("2"));
        ForeignersApp.user = (UserTable) answer(ForeignersApiService.INSTANCE.userInfo());
        UserDao.saveUser(ForeignersApp.user);
        for (int i = 0; i < 500 && UserDao.loadUser() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ForeignersApp.user;
    }

    /**
     * Binds FileDownloader's download service as a device does (Robolectric hands a bound service
     * no binder of its own), so the downloads MainActivity starts run in this process.
     */
    public static void bindFileDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
    }

    /** Waits for the call's single answer (a value or an error). */
    public static Object answer(Observable<?> call) throws Exception {
        final List<Object> out = new ArrayList<>();
        call.subscribe(value -> out.add(value), error -> out.add(error));
        for (int i = 0; i < 1000 && out.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, out.size());
        return out.get(0);
    }
}
