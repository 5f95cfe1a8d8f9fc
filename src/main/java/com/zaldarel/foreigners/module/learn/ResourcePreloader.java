/*
 * Preloads the media files behind a word list or a course chapter into AppConstants.RESOURCE_DIR
 * and reports how far each batch has got. Both download methods gather one FileDownloader task per
 * non-empty URL, put them all in a queue set that shares downloadListener, and start them
 * together. Each task that reaches warn, completed or error passes through updateProgress, which
 * turns the count into a whole percentage for the single registered ProgressListener. The counters
 * live on the one shared instance, so a batch started later overwrites totalCount from an earlier
 * one, and cancelAll zeroes them all. Call setProgressListener before starting a batch so that no
 * percentages are missed.
 */
package com.zaldarel.foreigners.module.learn;

import android.text.TextUtils;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaldarel.foreigners.AppConstants;
import com.zaldarel.foreigners.data.bean.ChapterDialogue;
import com.zaldarel.foreigners.data.bean.CourseChapter;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.util.FileNameUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourcePreloader {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static ResourcePreloader instance;

    public static ResourcePreloader getInstance() {
        if (instance == null) {
            instance = new ResourcePreloader();
        }
        return instance;
    }

    private ResourcePreloader() {
    }

    /**
     * Task count of the batch started most recently; zero means no batch is being tracked.
     */
    private int totalCount;
    /**
     * How many tasks of that batch have ended in warn, completed or error.
     */
    private int doneCount;
    /**
     * Highest percentage already reported, so the listener never gets a repeat or a lower value
     * within a batch.
     */
    private int lastPercent = 0;

    // Reports only growing percentages and resets the counters once every task has finished
    private void updateProgress(com.liulishuo.filedownloader.BaseDownloadTask task) {
        // Callbacks that come after cancelAll or after a batch has finished find zero here and are
        // dropped, which also keeps the division below from dividing by zero.
        if (totalCount == 0) return;
        doneCount++;
        // Integer division rounds down: with 300 tasks, the first two done give 0 and the third
        // gives 1; with 3 tasks the steps are 33, 66 and 100.
        int percent = (doneCount * 100) / totalCount;
        if (listener != null && (percent > lastPercent || percent == 100)) {
            lastPercent = percent;
            listener.onProgress(percent);
        }
        // The reset happens after the final report, so the next batch starts again from 0.
        if (doneCount == totalCount) {
            lastPercent = 0;
            totalCount = 0;
            doneCount = 0;
        }
    }

    /**
     * Only one listener is kept; when it is null, tasks are still counted but nothing is reported.
     */
    private ProgressListener listener;

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * pauseAll applies to every task FileDownloader is running, not just the ones queued here;
     * zeroing totalCount makes updateProgress ignore callbacks that still arrive for them.
     */
    public void cancelAll() {
        FileDownloader.getImpl().pauseAll();
        lastPercent = 0;
        totalCount = 0;
        doneCount = 0;
    }

    /**
     * For each word this queues its thumbnail, its video, and the video and thumbnail of its first
     * sentence, skipping empty URLs, so a word with all four gives four tasks.
     */
    public void downloadWords(ArrayList<WordTable> words) {
        // A null or empty list returns without changing the counters or starting a queue.
        if (words == null) return;
        if (words != null && words.size() > 0) {
            String path = AppConstants.RESOURCE_DIR;
            FileDownloadQueueSet queue = new FileDownloadQueueSet(downloadListener);
            // No callbacks per chunk of bytes; progress here is measured in finished files, not
            // bytes.
            queue.disableCallbackProgressTimes();
            // A failed word file is tried once more before error is reported, and that error still
            // counts it as done.
            queue.setAutoRetryTimes(1);
            // A file that is already complete at its target path is not downloaded again.
            queue.setForceReDownload(false);
            // A raw List, because it holds the BaseDownloadTask objects that downloadTogether
            // takes.
            List multiTaskList = new ArrayList<>();
            for (int i = 0; i < words.size(); i++) {
                WordTable word = words.get(i);
                if (!TextUtils.isEmpty(word.thumbnail)) {
                    // Each target path is the resource directory followed by the file name
                    // FileNameUtil takes from the URL.
                    String fileName = FileNameUtil.getFileName(word.thumbnail);
                    multiTaskList.add(FileDownloader.getImpl()
                            .create(word.thumbnail)
                            .setPath(path + fileName)
                    );
                }
                if (!TextUtils.isEmpty(word.video)) {
                    String fileName = FileNameUtil.getFileName(word.video);
                    multiTaskList.add(FileDownloader.getImpl()
                            .create(word.video)
                            .setPath(path + fileName)
                    );
                }
                // Only the first sentence of each word has its media preloaded.
                if (word.sentences != null && word.sentences.size() > 0) {
                    Sentence sentence = word.sentences.get(0);
                    if (sentence != null) {
                        if (!TextUtils.isEmpty(sentence.videourl)) {
                            String fileName = FileNameUtil.getFileName(sentence.videourl);
                            multiTaskList.add(FileDownloader.getImpl()
                                    .create(sentence.videourl)
                                    .setPath(path + fileName)
                            );
                        }
                        if (!TextUtils.isEmpty(sentence.thumbnailurl)) {
                            String fileName = FileNameUtil.getFileName(sentence.thumbnailurl);
                            multiTaskList.add(FileDownloader.getImpl()
                                    .create(sentence.thumbnailurl)
                                    .setPath(path + fileName)
                            );
                        }
                    }
                }
            }

            // Set once every task has been collected and before the queue starts, so each callback
            // is measured against the full batch size.
            totalCount = multiTaskList.size();
            queue.downloadTogether(multiTaskList);
            queue.start();
        }
    }

    /**
     * Queues the chapter video and audio plus the audio of each dialogue whose talker has l_r
     * equal to 2, with up to three automatic retries per file.
     */
    public void downloadChapter(CourseChapter chapter) {
        // Without a dialogueList nothing is queued at all, not even the chapter's own video and
        // audio.
        if (chapter != null && chapter.dialogueList != null) {
            String path = AppConstants.RESOURCE_DIR;
            FileDownloadQueueSet queue = new FileDownloadQueueSet(downloadListener);
            queue.disableCallbackProgressTimes();
            queue.setAutoRetryTimes(3);
            queue.setForceReDownload(false);
            List multiTaskList = new ArrayList<>();
            if (!TextUtils.isEmpty(chapter.videourl)) {
                String fileName = FileNameUtil.getFileName(chapter.videourl);
                multiTaskList.add(FileDownloader.getImpl()
                        .create(chapter.videourl)
                        .setPath(path + fileName)
                );
            }
            if (!TextUtils.isEmpty(chapter.audiourl)) {
                String fileName = FileNameUtil.getFileName(chapter.audiourl);
                multiTaskList.add(FileDownloader.getImpl()
                        .create(chapter.audiourl)
                        .setPath(path + fileName)
                );
            }
            for (ChapterDialogue d : chapter.dialogueList) {
                if (d.talker.l_r == 2 && !TextUtils.isEmpty(d.audiourl)) {
                    String fileName = FileNameUtil.getFileName(d.audiourl);
                    multiTaskList.add(FileDownloader.getImpl()
                            .create(d.audiourl)
                            .setPath(path + fileName));
                }
            }

            totalCount = multiTaskList.size();
            queue.downloadTogether(multiTaskList);
            queue.start();
        }
    }

    /**
     * One listener shared by every queue this class builds; pending, progress and paused have
     * empty bodies and do not count, so a paused task keeps the batch below 100.
     */
    private FileDownloadListener downloadListener = new FileDownloadSampleListener() {
        @Override
        protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.started(task);
        }

        @Override
        protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
            // This callback, completed and error each count one task as done. A task must reach
            // exactly one of them for progress to hit 100.
            updateProgress(task);
        }

        @Override
        protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
            updateProgress(task);
        }

        @Override
        protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
            updateProgress(task);
        }

        @Override
        protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }
    };

    /**
     * Receives whole percentages from 0 to 100 of finished files in the current batch.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }
}
