package com.zaldarel.foreigners.video;

import android.text.TextUtils;

import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.util.FileNameUtil;

/**
 * Fetches a url into the /cache/ folder, under the name FileNameUtil gives it, where the players
 * look for a local copy before they stream.
 */
public class AudioPrefetcher {
    private static AudioPrefetcher instance;

    public static AudioPrefetcher getInstance() {
        if (instance == null) {
            instance = new AudioPrefetcher();
        }
        return instance;
    }

    public void prefetch(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FileDownloader.getImpl().create(url)
                .setPath(AppPaths.getDirPath(ForeignersApp.appContext, "/cache/") + FileNameUtil.getFileName(url))
                .setListener(new FileDownloadSampleListener())
                .start();
    }
}
