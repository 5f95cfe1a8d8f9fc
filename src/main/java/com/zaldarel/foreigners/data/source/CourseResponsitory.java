/*
 * Downloads a course's zipped word list, unpacks and parses it into WordTable rows, and stores
 * them through the source-package WordRepository. It then merges the server's study record to
 * restore progress on the shared ForeignersApp.user.last_course. Observable.zip pairs the network
 * record calls with the download, unzip and save chain, so the combining function runs only after
 * every source has emitted one item; an error in any source fails the whole result. After a sync,
 * the course's study_type is set to 0 and studied_total is recomputed and written through
 * CourseDao. isComplete reads database counts and the course counters to decide whether a course
 * is finished.
 */
package com.zaldarel.foreigners.data.source;

import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.MasterWordResp;
import com.zaldarel.foreigners.net.resp.RecordRespData;
import com.zaldarel.foreigners.util.FileUtils;
import com.zaldarel.foreigners.util.GsonUtils;
import com.zaldarel.foreigners.util.Md5Utils;
import com.zaldarel.foreigners.util.ZipUtils;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程相关的数据加载
 */

public enum CourseResponsitory {
    /**
     * The single enum constant is the shared instance; the type keeps no fields, so all state it
     * touches lives in ForeignersApp.user and the database.
     */
    INSTANCE;

    /**
     * 课程是否已学完
     */
    public boolean isComplete(CourseTable courseTable) {
        // The course counts as done when the local word table is non-empty and no word is
        // untouched; the countAllWords() != 0 test stops an empty table, such as before any
        // download, from reporting completion.
        if (com.zaldarel.foreigners.data.source.database.WordRepository.countAllWords() != 0 && com.zaldarel.foreigners.data.source.database.WordRepository.countUntouched() == 0) {
            return true;
        }
        // Otherwise the stored counters decide; for example, studied_total 300 with total_words
        // 300 returns true.
        if (courseTable.studied_total >= courseTable.total_words) {
            return true;
        }

        return false;

    }

    /**
     * 下载课程文件，并恢复学习进度
     */
    public Observable<Boolean> initAndSyncWords(final CourseTable courseTable) {
        // Delegates with forceUpdate false, so an existing downloaded file may be reused and words
        // are stored with a plain saveWords call.
        return initAndSyncWords(courseTable, false);
    }

    /**
     * 下载课程文件，并恢复学习进度
     *
     * @param forceUpdate 是否强制下载文件
     */
    public Observable<Boolean> initAndSyncWords(final CourseTable courseTable, final boolean forceUpdate) {
        return Observable.zip(
                ForeignersApiService.INSTANCE.userRecord(courseTable.course_id),
                CourseResponsitory.INSTANCE.downloadFile(courseTable.getFileUrl(), AppPaths.COURSE_DIR, forceUpdate)
                        .flatMap(new Function<String, ObservableSource<List<WordTable>>>() {
                            @Override
                            public ObservableSource<List<WordTable>> apply(String path) throws Exception {
                                return CourseResponsitory.INSTANCE.unzipCourseZip(path);
                            }
                        })
                        .flatMap(new Function<List<WordTable>, ObservableSource<? extends Boolean>>() {
                            @Override
                            public ObservableSource<? extends Boolean> apply(List<WordTable> list) throws Exception {
                                // A forced update saves by status: words whose word_status is 1
                                // are deleted and the rest are inserted. A normal sync saves the
                                // whole list unchanged.
                                if (forceUpdate) {
                                    return WordRepository.getInstance().saveWordsByStatus(list);
                                }
                                return WordRepository.getInstance().saveWords(list, false);
                            }
                        }), new BiFunction<RecordRespData, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(RecordRespData recordRespData, Boolean success) throws Exception {
                        // When saving reported false, the progress restore is skipped, yet the zip
                        // still emits true.
                        if (success) {
                            // A forced update only refreshes the word rows; the progress on
                            // user.last_course is left untouched.
                            if (forceUpdate) {
                                return true;
                            }
                            if (recordRespData == null) {
                                return false;
                            }
                            // The caller's CourseTable becomes the user's current course object,
                            // so the study_type and studied_total writes below also change the
                            // object the caller passed in.
                            ForeignersApp.user.last_course = courseTable;
                            ForeignersApp.user.last_course.study_type = 0;
                            if (recordRespData.word_ids != null) {
                                // studied_total becomes the number of ids in the record; for
                                // example, 42 ids give 42. Those same ids are then passed to
                                // resetWordsToNew.
                                ForeignersApp.user.last_course.studied_total = recordRespData.word_ids.size();
                                com.zaldarel.foreigners.data.source.database.WordRepository.resetWordsToNew(recordRespData.word_ids);
                            }
                            // Runs even when word_ids was null, in which case the course's
                            // previous studied_total is written back.
                            CourseDao.updateStudyType(ForeignersApp.user.last_course.study_type, ForeignersApp.user.last_course.studied_total);
                        }
                        return true;
                    }
                });
    }

    /**
     * 下载课程文件，并恢复已掌握单词和学习进度
     */
    public Observable<Boolean> initAndSyncMasterWords(final CourseTable courseTable) {

        // Zips three sources: the learned list, the user record and a download chain that never
        // forces a re-download.
        return Observable.zip(ForeignersApiService.INSTANCE.learnedList(courseTable.course_id),
                ForeignersApiService.INSTANCE.userRecord(courseTable.course_id),
                CourseResponsitory.INSTANCE.downloadFile(courseTable.getFileUrl(), AppPaths.COURSE_DIR, false)
                        .flatMap(new Function<String, ObservableSource<List<WordTable>>>() {
                            @Override
                            public ObservableSource<List<WordTable>> apply(String path) throws Exception {
                                return CourseResponsitory.INSTANCE.unzipCourseZip(path);
                            }
                        })
                        .flatMap(new Function<List<WordTable>, ObservableSource<? extends Boolean>>() {
                            @Override
                            public ObservableSource<? extends Boolean> apply(List<WordTable> list) throws Exception {
                                return WordRepository.getInstance().saveWords(list, false);
                            }
                        }), new Function3<MasterWordResp, RecordRespData, Boolean, Boolean>() {
            @Override
            public Boolean apply(MasterWordResp masterWordResp, RecordRespData recordRespData, Boolean success) {
                if (success) {
                    if (recordRespData == null) {
                        return false;
                    }
                    if (masterWordResp == null) {
                        return false;
                    }
                    ForeignersApp.user.last_course = courseTable;
                    ForeignersApp.user.last_course.study_type = 0;
                    // Record ids are processed before the learned ids, so an id present in both
                    // lists is last handled by markWordsRemoved.
                    com.zaldarel.foreigners.data.source.database.WordRepository.resetWordsToNew(recordRespData.word_ids);
                    com.zaldarel.foreigners.data.source.database.WordRepository.markWordsRemoved(masterWordResp.word_ids);
                    // The total is counted after both updates as removed plus new; for example,
                    // 120 removed and 30 new give studied_total 150.
                    int total = (int) (com.zaldarel.foreigners.data.source.database.WordRepository.countRemoved() + com.zaldarel.foreigners.data.source.database.WordRepository.countNew());
                    ForeignersApp.user.last_course.studied_total = total;
                    CourseDao.updateStudyType(ForeignersApp.user.last_course.study_type, ForeignersApp.user.last_course.studied_total);
                }
                return true;

            }
        });
    }

    /**
     * 从后台下载数据文件到本地
     */
    public Observable<String> downloadFile(final String url, final String path, boolean isForce) {
        // Uses the last URL segment as the file name and appends ".zip" when it is missing, so
        // ".../c/eng101" becomes "eng101.zip". The name is joined to path with no separator, so
        // path must end with one.
        final String fileName = url.endsWith(".zip") ? url.substring(url.lastIndexOf("/") + 1) : url.substring(url.lastIndexOf("/") + 1) + ".zip";

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> m) {
                // The completed callback emits the full local path, and no onComplete follows; zip
                // only needs that first item. setForceReDownload(isForce) decides whether a file
                // already at the path is fetched again.
                FileDownloader.getImpl().create(url).setPath(path + fileName).setForceReDownload(isForce).setListener(new com.liulishuo.filedownloader.FileDownloadSampleListener() {
                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        m.onNext(path + fileName);
                    }

                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        // Download failures reach subscribers as onError, which fails any zip
                        // built on this stream.
                        m.onError(e);
                    }

                }).start();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * 解压课程文件里的单词
     */
    public Observable<List<WordTable>> unzipCourseZip(final String zipUrl) {

        final String path = AppPaths.COURSE_DIR;

        // The key is the MD5 of the archive's file name with ".zip" replaced by ".json" plus a
        // fixed suffix. It is passed to ZipUtils.unzip together with the destination directory.
        final String cacheKey = Md5Utils.md5(zipUrl.substring(zipUrl.lastIndexOf("/") + 1).replace(".zip", ".json") + "zsalt");
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) throws Exception {
                File[] files = ZipUtils.unzip(zipUrl, path, cacheKey);
                // An archive that yields no files ends the stream with an error instead of an
                // empty list.
                if (files == null || files.length <= 0) {
                    listener.onError(new IllegalStateException("course archive has no files"));
                    return;
                }
                // Only the first extracted file is read, and it is parsed as a JSON array of
                // WordTable.
                String json = FileUtils.readFile(files[0].getAbsolutePath());
                List<WordTable> list = GsonUtils.fromJson2(json, new TypeToken<List<WordTable>>() {
                }.getType());
                // The extracted file is deleted once it has been parsed, so only the zip stays in
                // COURSE_DIR.
                files[0].delete();

                if (list != null) {
                    downloadPhonetic(list, true);
                    listener.onNext(list);
                } else {
                    listener.onError(new IllegalStateException("course word list is empty"));
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static void downloadPhonetic(List<WordTable> list, boolean isAutoDownload) {
    }
}
