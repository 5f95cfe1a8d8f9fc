/*
 * Serves word-study data to the app as RxJava observables and resets study state when the course
 * changes. Course switching reports the plan to the server first. Unless the same course still has
 * local records, it then wipes the record DB, the caches and the group-progress preference keys
 * before rebuilding mastered words. The record getters size their batches from user.daily_goals
 * and the course's learn_today and test_today counts, which are read when a method is called, not
 * when it is subscribed. Word details come from the server with the local word cache as fallback,
 * and each fetched detail is written back to that cache.
 */
package com.zaldarel.foreigners.data.source;

import android.text.TextUtils;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.BookStudyRecord;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.local.BookStudyRecordDb;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.local.DataCleaner;
import com.zaldarel.foreigners.data.source.local.EbbinghausRecordSource;
import com.zaldarel.foreigners.data.source.local.GroupProgressCache;
import com.zaldarel.foreigners.data.source.local.WordTableCache;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.WordDetailRespData;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Enum singleton. It keeps no state of its own: course and study progress live in
 * ForeignersApp.user, the local stores and the preference keys used below.
 */
public enum StudyRecordRepository {

    INSTANCE;


    /**
     * 更切课程计划
     */
    public Observable<Boolean> changeCourse(final CourseTable course) {
        // Reports the chosen course to the server and touches nothing local until the reply
        // arrives. A null reply, or one with any code other than 1, emits false and leaves every
        // store as it was.
        return ForeignersApiService.INSTANCE
                .reportStudyPlan(course.course_id)
                .flatMap(new Function<RespData, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(RespData resp) {
                        if (resp != null && resp.code == 1) {
                            //与之前的课程相同
                            if (course.course_id.equals(ForeignersApp.user.last_course.course_id)) {
                                // Picking the course already in use keeps progress only while the
                                // record DB still has rows. With zero rows it falls through and
                                // rebuilds, so an emptied course gets reloaded. The comparison
                                // reads last_course before it is overwritten below.
                                final long count = BookStudyRecordDb.getRecordCount();
                                if (count != 0) {
                                    return Observable.just(true);
                                }
                            }

                            // The delete runs before saveCourse, so it cannot remove the course
                            // saved just after it.
                            CourseDao.deleteAllCourses();

                            //缓存新的课程数据
                            ForeignersApp.user.last_course = course;
                            //缓存到本地
                            CourseDao.saveCourse(ForeignersApp.user.last_course);


                            // From here down, state tied to the old course is cleared, and all of
                            // it happens before initAndSyncMasterWords, so the rebuild starts from
                            // emptied stores.
                            CourseDao.resetTodayProgress();
                            //清理之前课程的词汇、学习数据
                            BookStudyRecordDb.clearAll();
                            GroupProgressCache.clear();
                            EbbinghausRecordSource.clear();
                            DataCleaner.clear();

                            //重置上次重置时间，设置第一次进入数据
                            PreferenceUtil.put(ForeignersApp.appContext, "home_exercise_num_click", "");

                            // Zeroing the group counters matters: getLearnWordRecords records a
                            // new group size only while learn_current_group_num is 0, and
                            // clearReviewRecords resets the same two review keys.
                            PreferenceUtil.put(ForeignersApp.appContext, "learn_current_group_num", 0);
                            PreferenceUtil.put(ForeignersApp.appContext, "review_current_group_num", 0);
                            PreferenceUtil.put(ForeignersApp.appContext, "review_current_group_error_num", 0);

                            //初始化并同步掌握词数据
                            return CourseResponsitory.INSTANCE.initAndSyncMasterWords(course);
                        } else {
                            return Observable.just(false);
                        }


                    }
                });
    }

    /**
     * 预习课程。
     * 获取预习的记录
     */
    public Observable<List<BookStudyRecord>> getPreviewWordRecords() {
        // The batch sizes are fixed here at call time, so a later subscription still uses these
        // counts. With daily_goals 20 and learn_today 25, previewNum is 20 - 25 % 20 = 15; with
        // learn_today 40 it is 20 - 0 = 20, a full new batch.
        final int num = ForeignersApp.user.daily_goals;

        //预习数量

        final int previewNum = num - ForeignersApp.user.last_course.learn_today % num;
        final int reviewNum = num - ForeignersApp.user.last_course.test_today % num;

        return Observable.create(new ObservableOnSubscribe<List<BookStudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookStudyRecord>> emitter) {


                List<BookStudyRecord> bookStudyRecords = new ArrayList<>();

                //优先获取复习计算的单词
                if (reviewNum > 0) {
                    // Test records are taken first. Example: daily_goals 20, test_today 10 and
                    // learn_today 5 give reviewNum 10 and previewNum 15. If ten test records come
                    // back, only 15 - 10 = 5 learn records are requested, so the combined list
                    // stays at previewNum when the DB has enough of both.
                    List<BookStudyRecord> reviewRecords = BookStudyRecordDb.getTestRecords(reviewNum);
                    bookStudyRecords.addAll(reviewRecords);

                }

                //获取剩余的预习计算的单词
                if (previewNum > 0) {
                    List<BookStudyRecord> previewRecords = BookStudyRecordDb.getLearnRecords(previewNum - bookStudyRecords.size());
                    bookStudyRecords.addAll(previewRecords);

                }

                //DB已经取完数据
                if (bookStudyRecords.size() == 0) {
                    emitter.onError(new RuntimeException("preview bookStudyRecords is null"));
                }

                emitter.onNext(bookStudyRecords);
                emitter.onComplete();
            }
        });
    }

    /**
     * 获取复习记录
     */
    public Observable<List<BookStudyRecord>> getReviewWordRecords() {

        return Observable.create(new ObservableOnSubscribe<List<BookStudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookStudyRecord>> emitter) {

                // Only a null result is an error; an empty list is emitted as a normal, empty
                // batch.
                List<BookStudyRecord> bookStudyRecords = BookStudyRecordDb.getReviewRecords();
                if (bookStudyRecords == null) {
                    emitter.onError(new RuntimeException("review bookStudyRecords is null"));
                    return;
                }

                emitter.onNext(bookStudyRecords);
                emitter.onComplete();
            }
        });

    }

    /**
     * 学习的记录
     */
    public Observable<List<BookStudyRecord>> getLearnWordRecords() {

        //获取上次学习的进度
        final int current_group_num = (int) PreferenceUtil.get(ForeignersApp.appContext, "learn_current_group_num", 0);
        //学习每天课程的数量
        final int num = ForeignersApp.user.daily_goals;

        //学习数量
        final int learnNum = num - ForeignersApp.user.last_course.learn_today % num;


        return Observable.create(new ObservableOnSubscribe<List<BookStudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookStudyRecord>> emitter) {

                // learnNum uses the same formula as previewNum, e.g. daily_goals 20 and
                // learn_today 7 give 20 - 7 % 20 = 13.
                List<BookStudyRecord> bookStudyRecords = BookStudyRecordDb.getLearnRecords(learnNum);
                if (bookStudyRecords == null) {
                    emitter.onError(new RuntimeException("learn bookStudyRecords is null"));
                    return;
                }
                // current_group_num was read when the method was called, not at subscription. The
                // batch size is stored only while the key is 0, so later calls keep the first
                // batch size until changeCourse sets the key back to 0.
                if (current_group_num == 0) {
                    PreferenceUtil.put(ForeignersApp.appContext, "learn_current_group_num", bookStudyRecords.size());
                }

                emitter.onNext(bookStudyRecords);
                emitter.onComplete();
            }
        });

    }

    /**
     * 测试的记录
     */
    public Observable<List<BookStudyRecord>> getTestWordRecords() {

        //学习每天课程的数量
        final int num = ForeignersApp.user.daily_goals;

        //测试数量
        final int testNum = num - ForeignersApp.user.last_course.test_today % num;

        return Observable.create(new ObservableOnSubscribe<List<BookStudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookStudyRecord>> emitter) {

                // testNum counts from test_today instead of learn_today, e.g. daily_goals 20 and
                // test_today 30 give 20 - 30 % 20 = 10.
                List<BookStudyRecord> bookStudyRecords = BookStudyRecordDb.getTestRecords(testNum);
                if (bookStudyRecords == null) {
                    emitter.onError(new RuntimeException("test bookStudyRecords is null"));
                    return;
                }
                //将我们的顺序打乱
                Collections.shuffle(bookStudyRecords);
                emitter.onNext(bookStudyRecords);
                emitter.onComplete();
            }
        });

    }


    /**
     * 分页获取未掌握的单词记录
     */
    public Observable<List<BookStudyRecord>> getNotCompleteRecordsByPage(final int page, final int size) {

        return Observable.create(new ObservableOnSubscribe<List<BookStudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookStudyRecord>> emitter) throws Exception {

                // Page and size go straight to the DB, and its list is emitted as returned.
                emitter.onNext(BookStudyRecordDb.getNotCompleteRecordsByPage(page, size));
            }
        });
    }

    /**
     * 分页获取已掌握的单词记录
     */
    public Observable<List<BookStudyRecord>> getMasterRecordsByPage(final int page, final int size) {

        return Observable.create(new ObservableOnSubscribe<List<BookStudyRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BookStudyRecord>> emitter) throws Exception {

                // Same pass-through as the unmastered query, only against mastered records.
                emitter.onNext(BookStudyRecordDb.getMasterRecordsByPage(page, size));
            }
        });

    }


    /**
     * 获取单词详情
     */
    public Observable<WordTable> getWordDetail(final String bookId, final BookStudyRecord record) {
        // Fetches the detail, server first with cache as fallback, then copies the record's
        // word_state, review_flag and rightNum onto it. The returned WordTable, the saved copy and
        // the cache entry therefore all carry this learner's progress. A null detail, or one whose
        // word_id differs from the record's, ends in an error.
        return getWordDetailById(bookId, record.word_id)
                .flatMap(new Function<WordTable, ObservableSource<WordTable>>() {
                    @Override
                    public ObservableSource<WordTable> apply(WordTable wordTable) throws Exception {

                        if (wordTable != null && record.word_id.equals(wordTable.word_id)) {
                            //赋值
                            wordTable.learn_type = record.word_state;
                            wordTable.review_flag = record.review_flag;
                            wordTable.rightNum = record.rightNum;
                            //更新word table
                            com.zaldarel.foreigners.data.source.database.WordRepository.saveWordAsync(wordTable);
                            //更新缓存
                            WordTableCache.put(wordTable);

                            return Observable.just(wordTable);
                        } else {
                            return Observable.error(new RuntimeException("wordTable is null"));
                        }

                    }
                });
    }

    public Observable<WordTable> getWordDetailById(String bookId, final String wordId) {
        // The non-empty word_id check is what tells a real server detail apart from the empty
        // WordTable that getWordDetailByIdFromRemote emits for a failed or empty request.
        return getWordDetailByIdFromRemote(bookId, wordId).flatMap(new Function<WordTable, ObservableSource<WordTable>>() {
            @Override
            public ObservableSource<WordTable> apply(WordTable wordTable) throws Exception {
                if (wordTable != null && !TextUtils.isEmpty(wordTable.word_id)) {
                    return Observable.just(wordTable);
                } else {
                    return getWordDetailByIdFromCache(wordId);
                }
            }
        });
    }

    /**
     * 获取单词详情
     */
    public Observable<WordTable> getWordDetailTest(final String bookId, final BookStudyRecord record) {
        // Same flow as getWordDetail, except the cache fallback goes through
        // getWordDetailByIdFromCacheTest, which also sends an analytics event.
        return getWordDetailByIdTest(bookId, record.word_id)
                .flatMap(new Function<WordTable, ObservableSource<WordTable>>() {
                    @Override
                    public ObservableSource<WordTable> apply(WordTable wordTable) throws Exception {

                        if (wordTable != null && record.word_id.equals(wordTable.word_id)) {
                            //赋值
                            wordTable.learn_type = record.word_state;
                            wordTable.review_flag = record.review_flag;
                            wordTable.rightNum = record.rightNum;
                            //更新word table
                            com.zaldarel.foreigners.data.source.database.WordRepository.saveWordAsync(wordTable);
                            //更新缓存
                            WordTableCache.put(wordTable);

                            return Observable.just(wordTable);
                        } else {
                            return Observable.error(new RuntimeException("wordTable is null"));
                        }

                    }
                });
    }


    public Observable<WordTable> getWordDetailByIdTest(String bookId, final String wordId) {
        // Mirrors getWordDetailById; only the cache fallback differs.
        return getWordDetailByIdFromRemote(bookId, wordId).flatMap(new Function<WordTable, ObservableSource<WordTable>>() {
            @Override
            public ObservableSource<WordTable> apply(WordTable wordTable) throws Exception {
                if (wordTable != null && !TextUtils.isEmpty(wordTable.word_id)) {
                    return Observable.just(wordTable);
                } else {
                    return getWordDetailByIdFromCacheTest(wordId);
                }
            }
        });
    }


    /**
     * 直接从缓存获取单词详情
     */
    public Observable<WordTable> getWordDetailByIdFromCacheTest(final String wordId) {
        return Observable.create(new ObservableOnSubscribe<WordTable>() {
            @Override
            public void subscribe(ObservableEmitter<WordTable> emitter) {

                WordTable wordTable = WordTableCache.get(wordId);

                // The analytics event fires only on a cache hit, that is, when the server gave no
                // detail and the cache supplied one.
                if (wordTable != null) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E16_A16");
                }
                emitter.onNext(wordTable);
                emitter.onComplete();
            }
        });

    }

    /**
     * 直接从缓存获取单词详情
     */
    public Observable<WordTable> getWordDetailByIdFromCache(final String wordId) {
        return Observable.create(new ObservableOnSubscribe<WordTable>() {
            @Override
            public void subscribe(ObservableEmitter<WordTable> emitter) {

                // Unlike the Test variant, this lookup sends no analytics event.
                WordTable wordTable = WordTableCache.get(wordId);
                emitter.onNext(wordTable);
                emitter.onComplete();
            }
        });

    }

    /**
     * 从服务器端拉取单词详情
     */
    public Observable<WordTable> getWordDetailByIdFromRemote(String bookId, final String wordId) {
        // A null or empty bookId selects the API call that takes only the word id; otherwise the
        // book id is sent as well.
        return (TextUtils.isEmpty(bookId) ?
                ForeignersApiService.INSTANCE.getWordDetail(wordId)
                : ForeignersApiService.INSTANCE.getWordDetail(bookId, wordId))
                .flatMap(new Function<WordDetailRespData, ObservableSource<WordTable>>() {
                    // Any error in the request or in this mapping is turned into an empty
                    // WordTable by onErrorReturnItem, so this observable does not fail. Callers
                    // see either a detail or an empty table.
                    @Override
                    public ObservableSource<WordTable> apply(final WordDetailRespData detail) throws Exception {

                        return Observable.create(new ObservableOnSubscribe<WordTable>() {
                            @Override
                            public void subscribe(ObservableEmitter<WordTable> emitter)  {

                                // A valid detail is cached before it is emitted, so a later cache
                                // fallback finds it. Without a detail an empty WordTable is
                                // emitted, so the callers fall back to the cache.
                                if (detail != null && detail.wordDetail != null) {
                                    WordTable wordTable = detail.wordDetail;
                                    WordTableCache.put(wordTable);
                                    emitter.onNext(wordTable);
                                } else {
                                    emitter.onNext(new WordTable());
                                }

                                emitter.onComplete();

                            }
                        });
                    }
                }).onErrorReturnItem(new WordTable());
    }


    /**
     * 清除所有的记录，包括学习的、复习的
     */
    public void clearAllRecords() {
        // Clears the record DB only; preference counters and caches stay as they are, unlike in
        // changeCourse.
        BookStudyRecordDb.clearAll();
    }

    /**
     * 清楚学习记录
     */
    public void clearAllStudyRecords() {
        BookStudyRecordDb.clearStudyRecords();
    }


    /**
     * 清楚复习记录
     */
    public void clearReviewRecords() {
        // The review counters are reset together with the DB records, so the next review round
        // starts from group 0 with no error count carried over.
        PreferenceUtil.put(ForeignersApp.appContext, "review_current_group_num", 0);
        PreferenceUtil.put(ForeignersApp.appContext, "review_current_group_error_num", 0);

        BookStudyRecordDb.clearReviewRecords();
    }

    /**
     * 改变状态为复习
     */
    public Observable<Boolean> updateStateReview(final List<WordTable> records) {
        // A null list emits false without touching the DB. The update runs on the
        // io.reactivex.schedulers.Schedulers.io() scheduler.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (records == null) {
                    emitter.onNext(false);
                } else {
                    BookStudyRecordDb.updateStateReview(records);
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }


}
