/*
 * Holds queries and bulk updates over WordTable, where the learn_type column groups the words. The
 * counts and lists here pair it with the values -1, 0, the pair 1 and 2, the pair 3 and 4, and 10,
 * and the reset, mark and update methods write -1, 1 or 3 into it. The review group's size and
 * error count are kept in the preference keys review_current_group_num and
 * review_current_group_error_num; getReviewWords fills them and resetReviewProgress zeroes them.
 * Bulk writes run as callbacks on AppDatabase. insertWords posts a ProgressUpdateEvent through
 * EventBus while it inserts, and saveWordsInBatches spaces content updates out in chunks on a
 * timer.
 */
package com.zaldarel.foreigners.data.source.local;

import android.os.Looper;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.q;
import com.raizlabs.android.dbflow.structure.b.a.d;
import com.raizlabs.android.dbflow.structure.b.i;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.busevent.ProgressUpdateEvent;
import com.zaldarel.foreigners.data.bean.table.WordCacheTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.bean.table.WordTable_Table;
import com.zaldarel.foreigners.data.db.AppDatabase;
import com.zaldarel.foreigners.util.PreferenceUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WordStore {
    public static long countWords() {
        return q.b().a(WordTable.class)
                .h();
    }

    /**
     * Counts with learn_type and -1, the value that resetReviewProgress, unmarkWords,
     * resetWordsToNew and clearPendingWords write into that column.
     */
    public static long countUnlearned() {
        return q.b().a(WordTable.class)
                .a(WordTable_Table.learn_type.b(-1))
                .h();
    }

    /**
     * Uses the same learn_type pair, 3 and 4, as getReviewWords, so this count and that list cover
     * the same rows.
     */
    public static long countReviewWords() {
        return q.b().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(3))
                .b(WordTable_Table.learn_type.a(4))
                .h();
    }

    /**
     * Uses the same learn_type pair, 1 and 2, and the same chain as getLearningWords and
     * getLearningWordsBatch.
     */
    public static long countLearning() {
        return q.b().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(1))
                .b(WordTable_Table.learn_type.a(2))
                .h();
    }

    /**
     * Queries learn_type with 0, the same value getNewWords uses.
     */
    public static long countMastered() {
        return q.b().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(0))
                .h();
    }

    /**
     * The list is read on every call, but the preference counters are written only when
     * review_current_group_num reads 0. They therefore describe the group as first loaded and stay
     * fixed until resetReviewProgress zeroes them.
     */
    public static List<WordTable> getReviewWords() {
        List<WordTable> wordTables = q.a().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(3))
                .b(WordTable_Table.learn_type.a(4))
                .a(WordTable_Table.learn_type, false)
                .d();
        if (((int) PreferenceUtil.get(ForeignersApp.context, "review_current_group_num", 0)) == 0) {
            if (wordTables != null) {
                // The group size is the list length, and the error count is the number of words
                // whose review_flag equals the fixed marker string; 12 words with 3 flagged store
                // 12 and 3. An empty list stores 0, so the next call counts again.
                PreferenceUtil.put(ForeignersApp.context, "review_current_group_num", wordTables.size());
                int error = 0;
                for (WordTable wordTable : wordTables) {
                    if ("\u6700\u8fd1\u9519\u8fc7".equals(wordTable.review_flag)) {
                        error++;
                    }

                }
                PreferenceUtil.put(ForeignersApp.context, "review_current_group_error_num", error);

            }
        }
        return wordTables;
    }

    /**
     * Same filter, sort and limit chain as getLearningWordsBatch, so both return the same rows for
     * the same limit.
     */
    public static List<WordTable> getLearningWords(int limit) {
        return q.a().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(1))
                .b(WordTable_Table.learn_type.a(2))
                .a(WordTable_Table.learn_type, false)
                .a(limit)
                .d();
    }

    public static List<WordTable> getLearningWordsBatch(int limit) {
        return q.a().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(1))
                .b(WordTable_Table.learn_type.a(2))
                .a(WordTable_Table.learn_type, false)
                .a(limit)
                .d();
    }

    public static List<WordTable> getNewWords(int limit) {
        return q.a().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(0))
                .a(limit)
                .d();
    }

    /**
     * Rows come back in whatever order the query yields, so orderWordsByIds rearranges them to
     * follow ids.
     */
    public static List<WordTable> getWordsByIds(List<String> ids) {
        List<WordTable> words = q.a().a(WordTable.class)
                .a(WordTable_Table.word_id.a(ids))
                .d();
        return orderWordsByIds(words, ids);
    }

    /**
     * Builds a map from word_id to word, then walks ids in order, skipping any id with no row, so
     * the result can be shorter than ids. For example, ids [a, b, c] with only a and c stored give
     * [a, c]. A duplicated id appears once for each occurrence, each time as the same object.
     */
    private static List<WordTable> orderWordsByIds(List<WordTable> words, List<String> ids) {
        Map<String, WordTable> wordTableMap = new HashMap<>();
        List<WordTable> sortedWords = new ArrayList<>(ids.size());
        for (WordTable wordTable : words) {
            wordTableMap.put(wordTable.word_id, wordTable);
        }

        for (String id : ids) {
            WordTable wordTable = wordTableMap.get(id);
            if (wordTable != null)
                sortedWords.add(wordTable);
        }
        return sortedWords;
    }

    /**
     * Uses the same learn_type conditions on -1 and 10 as clearPendingWords, capped by limit.
     */
    public static List<WordTable> getPendingWords(int limit) {
        return q.a().a(WordTable.class)
                .a(WordTable_Table.learn_type.b(-1))
                .a(WordTable_Table.learn_type.b(10))
                .a(limit)
                .d();
    }

    /**
     * Both preference counters are zeroed before the database callback, so the next getReviewWords
     * call recounts from the list it reads. The write then gives learn_type -1 to rows selected by
     * the 3 and 4 pair.
     */
    public static void resetReviewProgress() {
        PreferenceUtil.put(ForeignersApp.context, "review_current_group_num", 0);
        PreferenceUtil.put(ForeignersApp.context, "review_current_group_error_num", 0);
        FlowManager.c(AppDatabase.class)
                .b(new d() {
                    @Override
                    public void a(i iVar) {
                        q.a(WordTable.class)
                                .a(WordTable_Table.learn_type.a(-1))
                                .a(WordTable_Table.learn_type.a(3))
                                .b(WordTable_Table.learn_type.a(4))
                                .k();
                    }
                });
    }

    /**
     * A null list returns at once. Each word gets its own query carrying its review_flag and
     * rightNum together with learn_type 3, keyed by its word_id and by learn_type -1, all run
     * inside one callback.
     */
    public static void updateReviewProgress(final List<WordTable> words) {
        if (words == null)
            return;
        FlowManager.c(AppDatabase.class)
                .b(new d() {
                    @Override
                    public void a(i iVar) {
                        for (WordTable wordTable : words) {
                            q.a(WordTable.class)
                                    .a(
                                            WordTable_Table.learn_type.a(3),
                                            WordTable_Table.review_flag.a(wordTable.review_flag),
                                            WordTable_Table.rightNum.a(wordTable.rightNum)
                                    )
                                    .a(WordTable_Table.word_id.a(wordTable.word_id))
                                    .a(WordTable_Table.learn_type.a(-1))
                                    .k();
                        }
                    }
                });
    }

    /**
     * Counts the same learn_type 10 rows that getMarkedWords returns.
     */
    public static long countMarkedWords() {
        return q.b().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(10))
                .h();
    }

    public static List<WordTable> getMarkedWords() {
        return q.a().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(10))
                .d();
    }

    public static long countPendingTotal() {
        return q.b().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(-1))
                .h();
    }

    /**
     * A null list returns at once. Otherwise each word_id gets its own query writing learn_type
     * -1, all run inside one callback on AppDatabase.
     */
    public static void unmarkWords(final List<String> words) {
        if (words == null) {
            return;
        }
        FlowManager.c(AppDatabase.class)
                .b(new d() {
                    @Override
                    public void a(i iVar) {
                        for (String word : words) {
                            q.a(WordTable.class)
                                    .a(WordTable_Table.learn_type.a(-1))
                                    .a(WordTable_Table.word_id.a(word))
                                    .k();
                        }
                    }
                });
    }

    public static WordTable getWordById(String id) {
        return q.a().a(WordTable.class)
                .a(WordTable_Table.word_id.a(id))
                .e();
    }

    /**
     * Unlike getWordsByIds, this result is capped by limit and is not reordered to follow ids.
     */
    public static List<WordTable> getWordsByIdsLimit(int limit, List<String> ids) {
        return q.a().a(WordTable.class)
                .a(WordTable_Table.word_id.b(ids))
                .a(limit)
                .d();
    }

    public static WordTable getWordAt(int index) {
        return q.a().a(WordTable.class)
                .a(1)
                .b(index)
                .e();
    }

    /**
     * Starts a new plain thread for each call, and nothing waits on it, so the caller returns
     * before the write and gets no result.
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
     * Inserts words one at a time and posts a ProgressUpdateEvent about every 5% of the list,
     * since step is a twentieth of the size and at least 1. Progress maps the position onto 50
     * points above ProgressUpdateEvent.PROGRESS_40: with 200 words, step is 10 and word 100
     * reports 25 plus PROGRESS_40. The last event stays below the full 50 because i stops at size
     * - 1. An empty list posts nothing.
     */
    public static void insertWords(final List<WordTable> words) {
        FlowManager.c(AppDatabase.class).b(new d() {
            @Override
            public void a(i iVar) {
                int total = words.size();
                int step = words.size() / 20;
                if (step == 0)
                    step = 1;

                for (int i = 0; i < words.size(); i++) {
                    WordTable word = words.get(i);
                    word.insert();
                    if (i % step == 0) {
                        ProgressUpdateEvent updateEvent = new ProgressUpdateEvent(ProgressUpdateEvent.ProgressUpdateAction.UPDATE);
                        float progress = 50f * i / total;
                        updateEvent.setProgress(progress + ProgressUpdateEvent.PROGRESS_40);
                        EventBus.getDefault().post(updateEvent);
                    }
                }
            }
        });
    }

    /**
     * The two learn_type conditions on -1 and 10 match the ones getPendingWords uses, with -1 as
     * the value written.
     */
    public static void clearPendingWords() {
        FlowManager.c(AppDatabase.class)
                .b(new d() {
                    @Override
                    public void a(i iVar) {
                        q.a(WordTable.class)
                                .a(WordTable_Table.learn_type.a(-1))
                                .a(WordTable_Table.learn_type.b(-1))
                                .a(WordTable_Table.learn_type.b(10))
                                .k();
                    }
                });
    }

    /**
     * A null list returns at once. Each id gets its own learn_type -1 query, all inside one
     * callback on AppDatabase.
     */
    public static void resetWordsToNew(final List<String> ids) {
        if (ids == null) {
            return;
        }
        FlowManager.c(AppDatabase.class)
                .a(new d() {
                    @Override
                    public void a(i iVar) {
                        for (String id : ids) {
                            q.a(WordTable.class)
                                    .a(WordTable_Table.learn_type.a(-1))
                                    .a(WordTable_Table.word_id.a(id))
                                    .k();
                        }
                    }
                })
                .a().b();
    }

    // Updates the words in chunks of 500, one chunk every 4 seconds.
    public static void saveWordsInBatches(List<WordTable> words) {
        // Callers must run this off the main thread.
        assert Looper.getMainLooper().getThread() != Thread.currentThread();

        if (words == null) {
            return;
        }

        List<List<WordTable>> wordLists = new ArrayList<>();
        // Chunks of 500 by ceiling division: 1,200 words give index ranges 0-499, 500-999 and
        // 1000-1199. The chunks are subList views of words, so the caller must not structurally
        // change that list until every chunk has been written.
        int size = words.size() / 500 + (words.size() % 500 == 0 ? 0 : 1);
        for (int i = 0; i < size; i++) {
            int fromIndex = i * 500;
            int toIndex = (i + 1) * 500;
            if (toIndex > words.size())
                toIndex = words.size();
            List<WordTable> subWords = words.subList(fromIndex, toIndex);
            wordLists.add(subWords);
        }

        Observable<List<WordTable>> observable1 = Observable.fromIterable(wordLists);
        Observable<Long> observable2 = Observable.interval(4000L, TimeUnit.MILLISECONDS);

        // zip pairs each chunk with one interval tick, so the first chunk is written after 4
        // seconds and each later one 4 seconds after that; 3 chunks end at about 12 seconds. The
        // tuple is completed by the interval's tick, so updateWordFields runs on that timer's
        // thread, and the zip completes and stops the timer once the chunks run out.
        Observable.zip(
                observable1,
                observable2,
                new BiFunction<List<WordTable>, Long, Boolean>() {
                    @Override
                    public Boolean apply(List<WordTable> wordTables, Long aLong) throws Exception {
                        updateWordFields(wordTables);
                        return true;
                    }
                }
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    // An error thrown by updateWordFields ends the zip, and the remaining chunks
                    // are not written. The error arrives here, where nothing handles it.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Writes only the content columns, name through more_sentence_json, keyed by word_id.
     * learn_type, review_flag and rightNum are not among them, so learning state survives the
     * refresh.
     */
    private static void updateWordFields(final List<WordTable> words) {
        FlowManager.c(AppDatabase.class).a(new d() {
            @Override
            public void a(i iVar) {
                for (WordTable word : words) {
                    q.a(WordTable.class)
                            .a(
                                    WordTable_Table.name.a(word.name),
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
        }).a()
                .b();
    }

    public static void clearWords() {
        q.b(WordTable.class).f().b();
    }

    /**
     * Takes the same page * limit offset as VocabStore.getVocabPage, with learn_type conditions on
     * -1 and 10.
     */
    public static List<WordTable> getWordsPage(int page, int limit) {
        return q.a().a(WordTable.class)
                .a(WordTable_Table.learn_type.a(-1))
                .b(WordTable_Table.learn_type.a(10))
                .a(limit)
                .b(page * limit)
                .d();
    }

    /**
     * Turns a WordCacheStore group back into rows, with total as the count and first - 1 as the
     * offset because first is 1-based. A group with first 201 and total 50 reads rows 200 to 249
     * in the table's default order.
     */
    public static List<WordTable> getWordsForCache(WordCacheTable wordCacheTable) {
        return q.a().a(WordTable.class)
                .a(wordCacheTable.total)
                .b(wordCacheTable.first - 1)
                .d();
    }

    public static void resetLearningWords() {
        FlowManager.c(AppDatabase.class).a(new d() {
            @Override
            public void a(i iVar) {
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
     * Same write of learn_type 1 as resetLearningWords, but without that method's learn_type 10
     * condition.
     */
    public static void clearLearningWords() {
        FlowManager.c(AppDatabase.class).a(new d() {
            @Override
            public void a(i iVar) {
                q.a(WordTable.class)
                        .a(WordTable_Table.learn_type.a(1))
                        .k();
            }
        })
                .a()
                .b();
    }

    /**
     * A null list returns at once. Otherwise each word_id gets its own query inside one callback
     * on AppDatabase.
     */
    public static void deleteWords(final List<WordTable> words) {
        if (words == null) {
            return;
        }
        FlowManager.c(AppDatabase.class).a(new d() {
            @Override
            public void a(i iVar) {
                for (WordTable word : words) {
                    q.b(WordTable.class)
                            .a(WordTable_Table.word_id.a(word.word_id))
                            .k();
                }
            }
        }).a().b();
    }
}
