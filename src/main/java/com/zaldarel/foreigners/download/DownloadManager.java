/*
 * Downloads a word group's media files and deletes them, through one process-wide singleton that
 * tracks at most one active group. startDownload collects the thumbnail and video URLs of each
 * word and of its first sentence, and saves each to DOWNLOAD_DIR under the MD5 of its URL. It
 * starts them together as one FileDownloader queue. Each finished task raises a whole-file
 * percentage, which is saved to the group and reported through the single registered
 * DownloadListener2. deleteCache removes the same files on an IO thread and reports on the main
 * thread, while cancelAll and the last reported task reset the shared counters.
 */
package com.zaldarel.foreigners.download;

import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.data.bean.DownloadStatus;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordCacheTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.WordCacheHelper;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.util.Md5Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    /**
     * Created on the first getInstance call and kept for the life of the process, so its state
     * outlives any dialog.
     */
    private static DownloadManager instance;

    /**
     * The group whose progress onTaskProgress updates and saves; null when idle.
     */
    private WordCacheTable currentTable;
    /**
     * Set only after a non-empty queue has started, and cleared by cancelAll or when the last task
     * reports.
     */
    private boolean downloading;
    /**
     * The number of files queued by the latest startDownload. A value of 0 makes onTaskProgress
     * drop callbacks, for example those arriving after cancelAll.
     */
    private int totalTasks;
    /**
     * Counts every callback routed to onTaskProgress, including those from warn(task) and
     * error(task); failedTasks is only ever incremented.
     */
    private int completedTasks;
    private int failedTasks;
    /**
     * Holds a single listener; setListener replaces any earlier one.
     */
    private DownloadListener2 listener;

    /**
     * completed(task), warn(task) and error(task) all go through onTaskProgress, so a file counted
     * by warn or error still advances progress.
     */
    private FileDownloadListener taskListener = new FileDownloadSampleListener() {

        @Override
        protected void completed(BaseDownloadTask task) {
            Log.d("downloadWord", " completed ===");
            onTaskProgress(task);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            failedTasks += 1;
            onTaskProgress(task);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        // Byte-level progress is ignored, because the percentage counts whole files only.
        // startDownload also turns progress callbacks off on the queue.
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable ex) {
            failedTasks += 1;
            onTaskProgress(task);
        }

    };


    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Computes the percentage with integer division: 7 of 30 files gives 7 * 100 / 30 = 23. It
     * saves and reports only when the value rises above the stored progress or reaches 100.
     * Because completedTasks restarts for each queue, a group resumed with a stored 60 and 30
     * files stays silent until file 19 brings it to 63.
     */
    private void onTaskProgress(BaseDownloadTask task) {
        // Drops callbacks when no queue is being counted, such as those after cancelAll or after
        // the final file has reset the counters.
        if(totalTasks == 0) {
            return;
        }
        completedTasks++;
        int progress = completedTasks * 100 / totalTasks;
        if (currentTable != null && listener != null) {
            if (progress > currentTable.progress || progress == 100) {
                currentTable.progress = progress;
                WordCacheHelper.saveWordCache(currentTable);
                // startDownload tagged the queue with cache.id, and the tag is cast back to long
                // here so the view can match it to a row.
                listener.onProgress((long) task.getTag(), progress);
                // When completedTasks equals totalTasks the percentage is exactly 100, so the
                // outer condition holds and this reset runs whenever currentTable and listener are
                // set.
                if (completedTasks == totalTasks) {
                    downloading = false;
                    currentTable = null;
                    totalTasks = 0;
                    completedTasks = 0;
                }
            }
        }
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Returns -1 when idle. The dialog passes this id to updateProgress to mark the active row.
     */
    public long getCurrentTableId() {
        if (downloading && currentTable != null) {
            return currentTable.id;
        }
        return -1;
    }

    /**
     * Pauses every FileDownloader task in the process, not only this manager's queue. The progress
     * saved on the current table is left as it is.
     */
    public void cancelAll() {
        FileDownloader.getImpl().pauseAll();
        downloading = false;
        currentTable = null;
        totalTasks = 0;
        completedTasks = 0;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Works on Schedulers.io and delivers the result on the main thread. Files are found by
     * rebuilding the same MD5 names that startDownload used, so the two methods must cover the
     * same four URL kinds. Files that do not exist are skipped. A group with no words reports
     * false, and a null cache reports nothing, because notifyResult needs cache.id.
     */
    public void deleteCache(final WordCacheTable cache) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                if (cache == null) {
                    e.onNext(false);
                    return;
                }
                List<WordTable> words = WordRepository.getWordsForCache(cache);
                if (words != null && words.size() > 0) {
                    String downloadDir = AppPaths.DOWNLOAD_DIR;
                    for (int i = 0; i < words.size(); i++) {
                        WordTable word = words.get(i);
                        if (!TextUtils.isEmpty(word.thumbnail)) {
                            String fileName = Md5Utils.md5(word.thumbnail);
                            File file = new File(downloadDir + fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        if (!TextUtils.isEmpty(word.video)) {
                            String fileName = Md5Utils.md5(word.video);
                            File file = new File(downloadDir + fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        if (word.sentences != null && word.sentences.size() > 0) {
                            Sentence sentence = word.sentences.get(0);
                            if (sentence != null) {
                                if (!TextUtils.isEmpty(sentence.videourl)) {
                                    String fileName = Md5Utils.md5(sentence.videourl);
                                    File file = new File(downloadDir + fileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                if (!TextUtils.isEmpty(sentence.thumbnailurl)) {
                                    String fileName = Md5Utils.md5(sentence.thumbnailurl);
                                    File file = new File(downloadDir + fileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                    // Progress 0 with status BEGIN makes the dialog show the row as not
                    // downloaded. The table is saved through WordCacheHelper so the reset is kept.
                    cache.progress = 0;
                    cache.downloadStatus = DownloadStatus.BEGIN;
                    WordCacheHelper.saveWordCache(cache);
                    e.onNext(true);
                } else {
                    e.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        notifyResult(success);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void notifyResult(Boolean success) {
                        if (cache != null && listener != null) {
                            listener.onDeleteResult(cache.id, success);
                        }
                    }
                });
    }

    /**
     * currentTable is set even when the group has no words or no media URLs; then nothing is queued
     * and downloading stays false.
     */
    public void startDownload(WordCacheTable cache) {
        if (cache == null) {
            return;
        }
        currentTable = cache;
        List<WordTable> words = WordRepository.getWordsForCache(cache);
        if (words != null && words.size() > 0) {
            String downloadDir = AppPaths.DOWNLOAD_DIR;
            // Queue settings: each file gets one automatic retry, progress callbacks are turned
            // off, and with forceReDownload false a file already present at its path can be reused
            // rather than fetched again.
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(taskListener);
            queueSet.disableCallbackProgressTimes();
            queueSet.setAutoRetryTimes(1);
            queueSet.setForceReDownload(false);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            // Each word adds up to four files: its own thumbnail and video, plus the video and
            // thumbnail of its first sentence only. Empty URLs are skipped, so 10 words with all
            // four URLs give a totalTasks of 40.
            for (int i = 0; i < words.size(); i++) {
                WordTable word = words.get(i);
                if (!TextUtils.isEmpty(word.thumbnail)) {
                    String fileName = Md5Utils.md5(word.thumbnail);
                    tasks.add(FileDownloader.getImpl().create(word.thumbnail)
                            .setPath(downloadDir + fileName));
                }
                if (!TextUtils.isEmpty(word.video)) {
                    String fileName = Md5Utils.md5(word.video);
                    tasks.add(FileDownloader.getImpl().create(word.video)
                            .setPath(downloadDir + fileName));
                }
                if (word.sentences != null && word.sentences.size() > 0) {
                    Sentence sentence = word.sentences.get(0);
                    if (sentence != null) {
                        if (!TextUtils.isEmpty(sentence.videourl)) {
                            String fileName = Md5Utils.md5(sentence.videourl);
                            tasks.add(FileDownloader.getImpl().create(sentence.videourl)
                                    .setPath(downloadDir + fileName));
                        }
                        if (!TextUtils.isEmpty(sentence.thumbnailurl)) {
                            String fileName = Md5Utils.md5(sentence.thumbnailurl);
                            tasks.add(FileDownloader.getImpl().create(sentence.thumbnailurl)
                                    .setPath(downloadDir + fileName));
                        }
                    }
                }
            }
            if (tasks.isEmpty()) {
                return;
            }
            // totalTasks is set before start so that the first callback divides by the right
            // count. completedTasks is reset only by cancelAll and by the final report, not here.
            totalTasks = tasks.size();
            queueSet.setTag(cache.id);
            queueSet.downloadTogether(tasks);
            queueSet.start();
            downloading = true;
        }
    }


    /**
     * Both callbacks carry the group id. onDeleteResult is delivered on the main thread through
     * observeOn, and onProgress on the thread FileDownloader uses for task callbacks.
     */
    public interface DownloadListener2 {
        void onProgress(long id, int progress);
        void onDeleteResult(long id, boolean success);
    }

}
