/*
 * Downloads videos in the background into AppConfig.cacheDir, naming each file by the MD5 of its
 * URL, which is the name the players' getCachedPath looks for. A lazily created single instance
 * builds a new FileDownloader queue on each preload call and starts its tasks together. The
 * listener does nothing beyond the base listener, so no result is reported back, and a later cache
 * lookup finds the file only once it exists.
 */
package com.zaldarel.foreigners.video;

import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.util.Md5Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoPreloader {
    private static VideoPreloader instance;

    private VideoPreloader() {
    }

    public static VideoPreloader getInstance(){
        if (instance == null) {
            instance = new VideoPreloader();
        }
        return instance;
    }

    public void preload(String... urls){
        String pathString = AppConfig.cacheDir;

        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        // Each task gets one automatic retry. With forced re-download off, FileDownloader can skip
        // a target file that has already completed.
        queueSet.setAutoRetryTimes(1);
        queueSet.setForceReDownload(false);

        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            String md5 = Md5Utils.md5(url);
            // Empty URLs are left out, and when none remain the queue starts with an empty task
            // list.
            if (!TextUtils.isEmpty(url)) {
                tasks.add(FileDownloader.getImpl().create(url).setPath(pathString + md5));
            }
        }
        queueSet.downloadTogether(tasks);
        queueSet.start();
    }

    private FileDownloadSampleListener downloadListener = new FileDownloadSampleListener() {
        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
        }
    };
}
