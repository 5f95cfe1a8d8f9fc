/*
 * Reads, counts and rewrites WordTable rows, selecting them mostly by learn_type value and by
 * word_id. Review progress is shared state held in preferences: getReviewWords records the group
 * size and error count only when none is recorded, and resetReviewProgress zeroes both counters so
 * that the next read starts a new group. saveWordsInBatches slices a word list into groups of 500
 * and passes one group to updateWordDetails on each 4-second tick. updateWordDetails rewrites the
 * content columns of each word by word_id. Most of the write methods return early on a null list
 * and issue one statement per word.
 */
package com.zaldarel.foreigners.data.source.database;

import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.q;
import com.raizlabs.android.dbflow.structure.b.a.c;
import com.raizlabs.android.dbflow.structure.b.a.d;
import com.raizlabs.android.dbflow.structure.b.i;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.WordCacheTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable_Table;
import com.zaldarel.foreigners.data.db.AppDatabase;
import com.zaldarel.foreigners.util.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers over WordTable keyed on learn_type. The values read or written here are -1, 0, 1,
 * 2, 3, 4 and 10. The review group counters are kept in PreferenceUtil under review_current_group_num and
 * review_current_group_error_num.
 */
public class WordRepository {

    /**
     * 单词总数
     */
    public static long countAllWords() {
        return q.b()
                .a(WordTable.class)
                .h();
    }

    /**
     * 统计learn_type不为-1的单词个数
     */
    public static long countUntouched() {
        return q.b()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.b(-1))
                .h();
    }

    /**
     * 统计复习单词个数
     */
    public static long countReviewable() {
        // The values 3 and 4 together make up the review set, which is the same pair read by
        // getReviewWords and rewritten by resetReviewProgress.
        return q.b()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(3))
                .b(WordTable_Table.learn_type.a(4))
                .h();
    }

    /**
     * 已学习单词个数
     */
    public static long countLearning() {
        return q.b()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(1))
                .b(WordTable_Table.learn_type.a(2))
                .h();
    }

    /**
     * Builds the same chain as countLearning on the learn_type values 1 and 2, so the two return
     * the same count.
     */
    public static long countLearningAlt() {
        return q.b().a(WordTable.class).a(WordTable_Table.learn_type.a(1)).b(WordTable_Table.learn_type.a(2)).h();
    }

    /**
     * 统计learn_type为0的单词个数
     */
    public static long countStarted() {
        return q.b()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(0))
                .h();
    }

    /**
     * Returns the words with learn_type 3 or 4 and, as a side effect, sets the review group
     * counters the first time they are found at 0.
     */
    public static List<WordTable> getReviewWords() {
        List<WordTable> words = q.a()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(3))
                .b(WordTable_Table.learn_type.a(4))
                .a(WordTable_Table.learn_type, false)
                .d();
        // A stored value of 0 means no group is recorded. Once it is non-zero, later calls keep
        // the first snapshot even if the result shrinks: 30 words with 4 flagged record 30 and 4,
        // and a later call that returns 25 words leaves 30 and 4 in place.
        int num = (int) PreferenceUtil.get(ForeignersApp.context, "review_current_group_num", 0);
        // A null result leaves both counters untouched. An empty list stores 0, so the next call
        // counts again.
        if (num == 0 && words != null) {
            PreferenceUtil.put(ForeignersApp.context, "review_current_group_num", words.size());
            int last = 0;
            for (WordTable word : words) {
                // The literal comes first in the comparison, so a word with a null review_flag
                // counts as not flagged instead of throwing.
                if ("最近错过".equals(word.review_flag)) {
                    last += 1;
                }
            }
            PreferenceUtil.put(ForeignersApp.context, "review_current_group_error_num", last);
        }
        return words;
    }

    /**
     * 根据限制个数取出已学习单词
     */
    public static List<WordTable> getLearningWords(int nums) {
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(1))
                .b(WordTable_Table.learn_type.a(2))
                .a(WordTable_Table.learn_type, false)
                .a(nums)
                .d();
    }

    /**
     * 学习页面的分页请求
     */
    public static List<WordTable> getLearningWordsPage(int nums, int count) {
        // The second value is nums multiplied by count: nums 20 and count 3 give 60.
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(1))
                .b(WordTable_Table.learn_type.a(2))
                .a(WordTable_Table.learn_type, false)
                .a(nums)
                .b(nums * count)
                .d();
    }

    /**
     * 根据限制个数取出learn_type为1或2的单词
     */
    public static List<WordTable> getLearningWordsBatch(int nums) {
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(1))
                .b(WordTable_Table.learn_type.a(2))
                .a(WordTable_Table.learn_type, false)
                .a(nums)
                .d();
    }

    /**
     * 根据限制个数获取learn_type为0的单词
     */
    public static List<WordTable> getNewWords(int nums) {
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(0))
                .a(nums)
                .d();
    }

    /**
     * 取出特定ID的单词
     */
    public static List<WordTable> getWordsByIds(List<String> ids) {
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.word_id.a(ids))
                .d();
    }

    /**
     * 根据限制个数取出learn_type不为-1且不为10的单词
     */
    public static List<WordTable> getPendingWords(int nums) {
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.b(-1))
                .a(WordTable_Table.learn_type.b(10))
                .a(nums)
                .d();
    }

    /**
     * 重置复习进度
     */
    public static void resetReviewProgress() {
        // Both counters are zeroed before the database work is handed off, which makes the next
        // getReviewWords take a fresh snapshot.
        PreferenceUtil.put(ForeignersApp.context, "review_current_group_num", 0);
        PreferenceUtil.put(ForeignersApp.context, "review_current_group_error_num", 0);
        FlowManager.c(AppDatabase.class)
                .b(new d() {
                    @Override
                    public void a(i wrapper) {
                        q.a(WordTable.class)
                                .a(WordTable_Table.learn_type.a(-1))
                                .a(WordTable_Table.learn_type.a(3))
                                .b(WordTable_Table.learn_type.a(4))
                                .k();
                    }
                });
    }

    /**
     * 设置单词复习状态
     */
    public static void markWordsForReview(List<WordTable> list) {
        // A null list returns without touching the database. An empty list still runs the
        // callback, which then issues no statements.
        if (list == null) {
            return;
        }
        FlowManager.c(AppDatabase.class)
                .b(new d() {
                    @Override
                    public void a(i wrapper) {
                        // Each word gets its own statement keyed on its word_id, carrying 3 for
                        // learn_type plus that word's review_flag and rightNum. A word that
                        // appears twice simply repeats the same values.
                        for (WordTable word : list) {
                            q.a(WordTable.class)
                                    .a(WordTable_Table.learn_type.a(3),
                                            WordTable_Table.review_flag.a(word.review_flag),
                                            WordTable_Table.rightNum.a(Integer.valueOf(word.rightNum))
                                    )
                                    .a(WordTable_Table.word_id.a(word.word_id))
                                    .a(WordTable_Table.learn_type.a(-1))
                                    .k();
                        }
                    }
                });
    }

    /**
     * 统计learn_type为10的单词个数
     */
    public static long countNew() {
        return q.b()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(10))
                .h();
    }

    /**
     * learn_type为10的单词列表
     */
    public static List<WordTable> getRemovedWords() {
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(10))
                .d();
    }

    /**
     * learn_type为-1的单词数量
     */
    public static long countRemoved() {
        return q.b()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(-1))
                .h();
    }

    /**
     * 将指定id的单词learn_type设为10
     */
    public static void markWordsRemoved(List<String> wordIds) {
        // Same null rule as markWordsForReview. Each id gets its own statement carrying 10 for
        // learn_type.
        if (wordIds == null) {
            return;
        }
        FlowManager.c(AppDatabase.class)
                .b(new d() {
                    @Override
                    public void a(i wrapper) {
                        for (String wordId : wordIds) {
                            q.a(WordTable.class)
                                    .a(WordTable_Table.learn_type.a(10))
                                    .a(WordTable_Table.word_id.a(wordId))
                                    .k();
                        }
                    }
                });
    }

    /**
     * 根据id从本地请求单词数据
     */
    public static WordTable getWordById(String wordId) {
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.word_id.a(wordId))
                .e();
    }

    /**
     * 取出word_id不在ids中的单词列表，最多maxNum个
     */
    public static List<WordTable> getWordsByIdsLimit(final int maxNum, List<String> ids) {
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.word_id.b(ids))
                .a(maxNum)
                .d();
    }

    /**
     * Every call starts a new plain thread, so two saves of the same word have no guaranteed order
     * between them.
     */
    public static void saveWordAsync(final WordTable word) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                word.async().c();
            }
        }).start();
    }

    /**
     * 保存单词列表
     */
    public static void saveWords(List<WordTable> words) {
        // The whole list goes in a single call. Unlike the list methods around it, there is no
        // null check here.
        FlowManager.c(AppDatabase.class).b(c.a(FlowManager.h(WordTable.class)).a(words).a());
    }

    /**
     * 将learn_type不为-1且不为10的单词重置为-1
     */
    public static void restoreRemovedWords() {
        FlowManager.c(AppDatabase.class)
                .b(new d() {
                    @Override
                    public void a(i wrapper) {
                        q.a(WordTable.class)
                                .a(WordTable_Table.learn_type.a(-1))
                                .a(WordTable_Table.learn_type.b(-1))
                                .a(WordTable_Table.learn_type.b(10))
                                .k();
                    }
                });
    }

    /**
     * 将指定id的单词learn_type重置为-1
     */
    public static void resetWordsToNew(List<String> wordIds) {
        // A null list returns early. For any other list, each id gets a statement carrying -1 for
        // learn_type, all inside one callback.
        if (wordIds == null) {
            return;
        }
        FlowManager.c(AppDatabase.class)
                .a(new d() {
                    @Override
                    public void a(i wrapper) {
                        for (String wordId : wordIds) {
                            q.a(WordTable.class)
                                    .a(WordTable_Table.learn_type.a(-1))
                                    .a(WordTable_Table.word_id.a(wordId))
                                    .k();
                        }
                    }
                })
                .a()
                .b();
    }

    /**
     * 分批保存单词列表
     */
    public static void saveWordsInBatches(List<WordTable> words) {
        Looper.getMainLooper().getThread();
        Thread.currentThread();

        if (words == null) {
            return;
        }

        final List<List<WordTable>> batches = new ArrayList<>();
        // Ceiling of size / 500: 1200 words give 2 + 1 = 3 batches covering 0–500, 500–1000 and
        // 1000–1200.
        int batchCount = words.size() / 500 + (words.size() % 500 == 0 ? 0 : 1);
        for (int i = 0; i < batchCount; i++) {
            int start = i * 500;
            int end = (i + 1) * 500;
            if (end > words.size()) {
                end = words.size();
            }
            // subList returns views backed by the caller's list, so that list must not change size
            // until the last batch has been written, which can be several seconds later.
            batches.add(words.subList(start, end));
        }

        // 每隔4秒更新一批
        Observable.zip(Observable.fromIterable(batches), Observable.interval(4000, TimeUnit.MILLISECONDS), new BiFunction() {
            @Override
            public Object apply(Object words, Object value) throws Exception {
                return updateBatch((List<WordTable>) words, (Long) value);
            }

            public Boolean updateBatch(List<WordTable> words, Long value) {
                updateWordDetails(words);
                return true;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {}

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Every listed content column is overwritten with the word's current value, nulls included.
     * learn_type, review_flag and rightNum are not in the list, so learning state survives a
     * content refresh.
     */
    private static void updateWordDetails(List<WordTable> words) {
        FlowManager.c(AppDatabase.class)
                .a(new d() {
                    @Override
                    public void a(i wrapper) {
                        for (WordTable word : words) {
                            q.a(WordTable.class)
                                    .a(WordTable_Table.name.a(word.name),
                                            WordTable_Table.phonetic_am.a(word.phonetic_am),
                                            WordTable_Table.ph_am_url.a(word.ph_am_url),
                                            WordTable_Table.phonetic_en.a(word.phonetic_en),
                                            WordTable_Table.ph_en_url.a(word.ph_en_url),
                                            WordTable_Table.mtime.a(word.mtime),
                                            WordTable_Table.thumbnail.a(word.thumbnail),
                                            WordTable_Table.image.a(word.image),
                                            WordTable_Table.video.a(word.video),
                                            WordTable_Table.assistVideo.a(word.assistVideo),
                                            WordTable_Table.assistThumbnail.a(word.assistThumbnail),
                                            WordTable_Table.short_assist.a(word.short_assist),
                                            WordTable_Table.short_assist_video.a(word.short_assist_video),
                                            WordTable_Table.short_assist_thumbnail.a(word.short_assist_thumbnail),
                                            WordTable_Table.sa_h_thumbnail.a(word.sa_h_thumbnail),
                                            WordTable_Table.aduration.a(word.aduration),
                                            WordTable_Table.saduration.a(word.saduration),
                                            WordTable_Table.add_time.a(word.add_time),
                                            WordTable_Table.full_translation_json.a(word.getFull_translation_json()),
                                            WordTable_Table.translation_json.a(word.getTranslation_json()),
                                            WordTable_Table.exchange_json.a(word.getExchange_json()),
                                            WordTable_Table.sentence_json.a(word.getSentence_json()),
                                            WordTable_Table.course_json.a(word.getCourse_json()),
                                            WordTable_Table.more_sentence_json.a(word.getMore_sentence_json())
                                    )
                                    .a(WordTable_Table.word_id.a(word.word_id))
                                    .k();
                        }
                    }
                })
                .a()
                .b();
    }

    public static void clearWords() {
        q.b(WordTable.class)
                .f()
                .b();
    }

    public static List<WordTable> getRemovedWordsPage(int curPage, int pageSize) {
        // The second value is curPage multiplied by pageSize: page 2 with a size of 20 gives 40.
        return q.a()
                .a(WordTable.class)
                .a(WordTable_Table.learn_type.a(-1))
                .b(WordTable_Table.learn_type.a(10))
                .a(pageSize)
                .b(curPage * pageSize)
                .d();
    }

    /**
     * 根据缓存来获取单词
     */
    public static List<WordTable> getWordsForCache(WordCacheTable cache) {
        // cache.first is 1-based (createWordCaches sets 1, 101, 201 and so on), so 1 is
        // subtracted. For the second group of a 250-word course, the values passed are 100 and
        // 100, and for the last group they are 50 and 200.
        return q.a()
                .a(WordTable.class)
                .a(cache.total)
                .b(cache.first - 1)
                .d();
    }

    /**
     * 将learn_type不为10的单词设为1
     */
    public static void promoteLearningWords() {
        FlowManager.c(AppDatabase.class)
                .a(new d() {
                    @Override
                    public void a(i wrapper) {
                        q.a(WordTable.class)
                                .a(WordTable_Table.learn_type.a(1))
                                .a(WordTable_Table.learn_type.b(10))
                                .k();
                    }
                })
                .a()
                .b();
    }

    /**
     * 删除单词列表
     */
    public static void deleteWords(List<WordTable> words) {
        // A null list returns early. Otherwise each word's row is matched by its word_id alone, so
        // any other fields on the passed objects are ignored.
        if (words == null) {
            return;
        }

        FlowManager.c(AppDatabase.class)
                .a(new d() {
                    @Override
                    public void a(i wrapper) {
                        for (WordTable word : words) {
                            q.b(WordTable.class).a(WordTable_Table.word_id.a(word.word_id)).k();
                        }
                    }
                })
                .a()
                .b();
    }

}
