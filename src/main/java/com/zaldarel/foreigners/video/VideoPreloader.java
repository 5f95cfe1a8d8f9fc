package com.zaldarel.foreigners.video;

import android.text.TextUtils;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.m;
import com.liulishuo.filedownloader.n;
import com.liulishuo.filedownloader.t;
import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.util.Md5Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A lazily created singleton that queues background downloads of videos into the cache directory.
 */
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

    /**
     * Each call builds a new queue that shares one listener. An empty argument list queues
     * nothing.
     */
    public void preload(String... urls){
        String pathString = AppConfig.cacheDir;

        m queueSet = new m(downloadListener);
        queueSet.a(1);
        queueSet.a(false);

        List<a_2> tasks = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            // Files are named by the URL's MD5, the same name the players' getCachedPath looks
            // for.
            String md5 = Md5Utils.md5(url);
            // Null or empty URLs are skipped, although the hash is computed first.
            if (!TextUtils.isEmpty(url)) {
                tasks.add(t.a().a(url).a(pathString + md5));
            }
        }
        queueSet.a(tasks);
        queueSet.a();
    }

    /**
     * No callback reports back to callers, so preload results show only as files in the cache
     * directory.
     */
    private n downloadListener = new n() {
        @Override
        protected void a(a_2 task) {
            super.a(task);
        }

        @Override
        protected void a(a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.a(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void b(a_2 task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void c(a_2 task) {
        }

        @Override
        protected void c(a_2 task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void d(a_2 task) {
        }

        @Override
        protected void a(a_2 task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void a(a_2 task, Throwable e) {
        }
    };
}
