package com.zaldarel.foreigners;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

/**
 * The application under Robolectric, which takes "Test" + the manifest's application class when
 * the tests hold one: ForeignersApp, with what a device does for FileDownloader's download service
 * (it shares the app's process, see assets/filedownloader.properties). Robolectric only records a
 * started service; here it is created and given its start, as the system would.
 */
public class TestForeignersApp extends ForeignersApp {

    private static final Class<FileDownloadService.SharedMainProcessService> DOWNLOAD_SERVICE =
            FileDownloadService.SharedMainProcessService.class;

    @Override
    public void onCreate() {
        super.onCreate();
        // The downloader is a library singleton that outlives each test's application: it lets go
        // of the previous test's service.
        FileDownloader.getImpl().unBindService();
        // Robolectric empties the main looper between tests, which can drop a batch of the
        // downloader's messages; its batching then waits for that batch for good. Each message
        // goes to the main thread on its own instead.
        FileDownloader.setGlobalPost2UIInterval(0);
    }

    @Override
    public ComponentName startService(Intent service) {
        return start(service, super.startService(service));
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        return start(service, super.startForegroundService(service));
    }

    private ComponentName start(Intent service, ComponentName name) {
        if (name != null && DOWNLOAD_SERVICE.getName().equals(name.getClassName())) {
            new Handler(Looper.getMainLooper()).post(
                    () -> Robolectric.buildService(DOWNLOAD_SERVICE, service).create().startCommand(0, 1));
        }
        return name;
    }
}
