/*
 * Queues downloads, into the shared download directory, of each word's thumbnail and video and of
 * the video and thumbnail of its first example sentence, then reports overall progress as a
 * whole-number percent. downloadWords builds the task list, records the task count and starts the
 * queue. The shared listener passes every completed, warned or failed task to onTaskFinished,
 * which raises the percent and resets all counters and the word list when the last task ends.
 * cancelAll pauses downloads through FileDownloader and clears the same state, so callbacks that
 * arrive afterwards are ignored.
 */
package com.zaldarel.foreigners.module.learn;

import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.util.Md5Utils;

import java.util.ArrayList;
import java.util.List;

public class WordStudyManager {
    /**
     * Created on the first getInstance call; every later call returns this same object, so the
     * counters below are shared by all callers.
     */
    private static WordStudyManager instance;

    /**
     * Number of tasks queued by the latest downloadWords call; zero means no batch is being
     * counted.
     */
    private int totalCount;
    private int doneCount;
    /**
     * Last percent passed to the listener, used so the same or a lower value is never reported
     * twice.
     */
    private int lastPercent = 0;

    private ArrayList<WordTable> wordList;
    private ProgressCallback listener;

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    private WordStudyManager() {

    }

    public static WordStudyManager getInstance() {
        if (instance == null) {
            instance = new WordStudyManager();
        }
        return instance;
    }

    /**
     * Counts one finished task and derives the percent by integer division, e.g. with 3 tasks the
     * reports are 33, 66 and 100; with 300 tasks the first two finishes give 0, which is not above
     * lastPercent, so nothing is reported until the third gives 1.
     */
    private void onTaskFinished(BaseDownloadTask task) {
        // After a reset totalCount is zero, so late callbacks neither divide by zero nor count
        // toward a new batch.
        if (totalCount == 0) return;

        doneCount++;
        int tempPercent = doneCount * 100 / totalCount;

        // A value of 100 is always passed on, even if it equals lastPercent; once wordList has
        // been cleared nothing is reported.
        if (wordList != null && listener != null
                && (tempPercent > lastPercent || tempPercent == 100)) {
            lastPercent = tempPercent;
            listener.onProgress(tempPercent);
        }
        // The last task resets every counter, so the next downloadWords call starts again from
        // zero percent.
        if (doneCount == totalCount) {
            lastPercent = 0;
            if (wordList != null) {
                wordList.clear();
                wordList = null;
            }
            totalCount = 0;
            doneCount = 0;
        }

    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * pauseAll acts on every FileDownloader task, not only the ones queued here; paused tasks are
     * not counted, so a cancelled batch never reaches 100.
     */
    public void cancelAll() {
        FileDownloader.getImpl().pauseAll();
        lastPercent = 0;
        if (wordList != null) {
            wordList.clear();
            wordList = null;
        }
        totalCount = 0;
        doneCount = 0;
    }

    public void downloadWords(ArrayList<WordTable> words) {
        // A null list is ignored; an empty list is stored but queues nothing and leaves totalCount
        // unchanged.
        if (words == null) return;
        wordList = words;

        if (wordList != null && wordList.size() > 0) {
            String downloadDir = AppPaths.DOWNLOAD_DIR;
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            // No per-byte progress callbacks are wanted, because progress is measured only in
            // finished tasks.
            queueSet.disableCallbackProgressTimes();
            // Each failing task is retried once before it is reported as an error.
            queueSet.setAutoRetryTimes(1);
            // A file already complete at the target path is not downloaded again.
            queueSet.setForceReDownload(false);
            List<BaseDownloadTask> tasks = new ArrayList<>();

            for (int i=0;i<wordList.size();i++) {
                WordTable word = wordList.get(i);
                if (!TextUtils.isEmpty(word.thumbnail)) {
                    // The file name is the MD5 of the URL, so the same URL always maps to the same
                    // file; the path is plain concatenation, so the directory string needs its
                    // trailing separator.
                    String downName = Md5Utils.md5(word.thumbnail);
                    tasks.add(FileDownloader.getImpl().create(word.thumbnail).setPath(downloadDir + downName));
                }
                if (!TextUtils.isEmpty(word.video)) {
                    String downName = Md5Utils.md5(word.video);
                    tasks.add(FileDownloader.getImpl().create(word.video).setPath(downloadDir + downName));
                }

                // Only the first sentence of each word has its media queued.
                if (word.sentences != null && word.sentences.size() > 0) {
                    Sentence sentence = word.sentences.get(0);
                    if (sentence != null) {
                        if (!TextUtils.isEmpty(sentence.videourl)) {
                            String downName = Md5Utils.md5(sentence.videourl);
                            tasks.add(FileDownloader.getImpl().create(sentence.videourl).setPath(downloadDir + downName));
                        }
                        if (!TextUtils.isEmpty(sentence.thumbnailurl)) {
                            String downName = Md5Utils.md5(sentence.thumbnailurl);
                            tasks.add(FileDownloader.getImpl().create(sentence.thumbnailurl).setPath(downloadDir + downName));
                        }
                    }
                }

            }
            // Set before start so the first callbacks see the right total; with no URLs at all it
            // stays zero and no progress is ever reported.
            totalCount = tasks.size();
            queueSet.downloadTogether(tasks);
            queueSet.start();
        }
    }

    /**
     * Pending, byte progress and paused events are dropped on purpose, because only finished tasks
     * move the percent.
     */
    private FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        @Override
        protected void completed(BaseDownloadTask task) {
            Log.d("downloadWord", " completed ===");
            // This callback, warn and error each count one task as finished toward progress.
            onTaskFinished(task);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            onTaskFinished(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            onTaskFinished(task);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }
    };
}
