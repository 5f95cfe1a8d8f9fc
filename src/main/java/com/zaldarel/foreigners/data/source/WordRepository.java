/*
 * Supplies word lists to the study screens. Load methods read rows from the database-package
 * WordRepository, VocabDao, ErrorWordDao or the server, then usually pass them through
 * padWithDistractors and markVocabFlags before emitting a single list. padWithDistractors relies
 * on attachReviewInfo, which builds for each word a three-option question in both directions,
 * drawing the wrong options from the same list through pickRandomIndex. Short lists are first
 * topped up with extra database words so that there are options to draw. Save methods write lists
 * to the database, and removeWords also recomputes studied_total on
 * ForeignersApp.user.last_course. Several loaders compute the day's remaining goal when the method
 * is called, not when the Observable is subscribed.
 */
package com.zaldarel.foreigners.data.source;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.ExerciseWord;
import com.zaldarel.foreigners.data.bean.ReviewInfo;
import com.zaldarel.foreigners.data.bean.SelectAnswer;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.VocabTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.PreferenceUtil;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 加载单词相关的数据
 */

public class WordRepository {

    private static WordRepository instance;

    /**
     * Created on the first call and reused for every later call.
     */
    public static WordRepository getInstance() {
        if (instance == null) {
            instance = new WordRepository();
        }
        return instance;
    }

    public Observable<List<WordTable>> loadReviewWords() {
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) {
                List<WordTable> list = com.zaldarel.foreigners.data.source.database.WordRepository.getReviewWords();
                // padWithDistractors never returns null, so this emits a list even when it is
                // empty, and the onComplete branch is not reached.
                List<WordTable> result = padWithDistractors(list);
                if (result != null) {
                    listener.onNext(markVocabFlags(result));
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    public Observable<List<WordTable>> loadNewWords() {

        // remaining = daily_goals − learn_today % daily_goals; for example, goal 20 with 45
        // learned gives 45 % 20 = 5, so 15 remain. An exact multiple such as 40 gives the full 20.
        // daily_goals must be non-zero, because % by zero throws ArithmeticException.
        final int remaining = ForeignersApp.user.daily_goals - ForeignersApp.user.last_course.learn_today % ForeignersApp.user.daily_goals;
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) {
                // These words are not padded, so no reviewInfo is built for them here; only the
                // vocab flags are added.
                List<WordTable> list = com.zaldarel.foreigners.data.source.database.WordRepository.getLearningWords(remaining);

                if (list != null) {
                    listener.onNext(markVocabFlags(list));
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * 按分组加载新单词
     *
     * @param groupSize 加载该组大小个单词
     */
    public Observable<List<WordTable>> loadNewWordsByGroup(int groupSize) {
        final int finalGroupSize = groupSize;
        final int remaining = ForeignersApp.user.daily_goals - ForeignersApp.user.last_course.learn_today % ForeignersApp.user.daily_goals;
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) {
                // Fetches one page of finalGroupSize words within the remaining daily count, again
                // without padding.
                List<WordTable> list = com.zaldarel.foreigners.data.source.database.WordRepository.getLearningWordsPage(remaining, finalGroupSize);

                if (list != null) {
                    listener.onNext(markVocabFlags(list));
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    public Observable<List<WordTable>> loadGroupWords() {
        // The stored group number is read once when the method is called. While it is 0, the size
        // of the loaded batch is written back under the same key, so only the first load sets it.
        final int currentGroup = (int) PreferenceUtil.get(ForeignersApp.context, "learn_current_group_num", 0);
        final int remaining = ForeignersApp.user.daily_goals - ForeignersApp.user.last_course.learn_today % ForeignersApp.user.daily_goals;
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) {
                List<WordTable> list = com.zaldarel.foreigners.data.source.database.WordRepository.getLearningWordsBatch(remaining);
                List<WordTable> result = padWithDistractors(list);

                if (result != null) {
                    if (currentGroup == 0) {
                        PreferenceUtil.put(ForeignersApp.context, "learn_current_group_num", result.size());
                    }
                    listener.onNext(markVocabFlags(result));
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    public Observable<List<WordTable>> loadTestWords() {
        // Uses the same remaining-goal formula as the learn loaders, but counts test_today
        // instead.
        final int remaining = ForeignersApp.user.daily_goals - ForeignersApp.user.last_course.test_today % ForeignersApp.user.daily_goals;
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) {
                List<WordTable> list = com.zaldarel.foreigners.data.source.database.WordRepository.getNewWords(remaining);
                List<WordTable> result = padWithDistractors(list);
                if (list != null) {
                    // Shuffles so that the test order differs from the query order.
                    Collections.shuffle(result);
                    listener.onNext(markVocabFlags(result));
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    public Observable<List<WordTable>> loadReviewBatch() {
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) {
                // Takes up to 15 pending words and fills the gap with removed words from offset 0;
                // for example, 9 pending words add 6 removed ones.
                List<WordTable> list = com.zaldarel.foreigners.data.source.database.WordRepository.getPendingWords(15);
                if (list.size()<15){
                    List<WordTable> list1 = com.zaldarel.foreigners.data.source.database.WordRepository.getRemovedWordsPage(0, 15 - list.size());
                    list.addAll(list1);
                }
                List<WordTable> result = padWithDistractors(list);

                if (list != null) {
                    listener.onNext(markVocabFlags(result));
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    public Observable<List<WordTable>> loadExerciseWords(final List<ExerciseWord> exerciseWords) {
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) {

                List<String> wordIds = new ArrayList<String>();
                for (ExerciseWord wordid : exerciseWords) {
                    wordIds.add(wordid.wid);
                }
                List<WordTable> resultWords = new ArrayList<>();
                List<WordTable> words = com.zaldarel.foreigners.data.source.database.WordRepository.getWordsByIds(wordIds);
                List<WordTable> result = padWithDistractors(words);

                if (result != null) {
                    // The output follows the order of exerciseWords, not the database order, and
                    // ids with no matching row are skipped. Each matched word takes the exercise's
                    // right, listen and spell values.
                    for (ExerciseWord word : exerciseWords) {
                        for (WordTable table : result) {
                            if (word.wid.equals(table.word_id)) {
                                table.rightNum = word.right;
                                table.listen = word.listen;
                                table.spell = word.spell;
                                resultWords.add(table);
                                break;
                            }
                        }
                    }

                    listener.onNext(markVocabFlags(resultWords));
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    public Observable<List<WordTable>> loadWordsWithResults(final List<WordTable> preloaded, final List<StudyInfoTable> studyInfoTables) {
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) {
                List<String> wordIds = new ArrayList<>();
                for (StudyInfoTable table : studyInfoTables) {
                    wordIds.add(table.word_id);
                }

                List<WordTable> allWords = new ArrayList<>();
                // A non-empty preloaded list is used as it is; otherwise the words are looked up
                // by the study records' ids.
                List<WordTable> words = preloaded != null && preloaded.size() > 0 ? preloaded : com.zaldarel.foreigners.data.source.database.WordRepository.getWordsByIds(wordIds);

                if (words != null) {
                    for (StudyInfoTable table : studyInfoTables) {
                        for (WordTable table1 : words) {
                            if (table.word_id.equals(table1.word_id)) {
                                // testResult is 0 when study_result is 0, 1 when study_duration
                                // exceeds 15 and 2 otherwise; for example, result 1 with duration
                                // 10 gives 2.
                                if (table.study_result == 0) {
                                    table1.testResult = 0;
                                } else {
                                    if (table.study_duration > 15) {
                                        table1.testResult = 1;
                                    } else {
                                        table1.testResult = 2;
                                    }

                                }
                                allWords.add(table1);
                                break;
                            }
                        }
                    }
                    // Sorts ascending by testResult: first the words with study_result 0, then
                    // those over 15, then the rest. Collections.sort is stable, so ties keep the
                    // order of studyInfoTables.
                    Collections.sort(allWords, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            WordTable p1 = (WordTable) o1;
                            WordTable p2 = (WordTable) o2;
                            return p1.testResult - p2.testResult;
                        }
                    });
                    listener.onNext(markVocabFlags(allWords));
                } else {
                    listener.onComplete();
                }
            }
        });

    }

    public Observable<List<WordTable>> loadWordRange(final int start, final int count) {
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) throws Exception {
                // An empty or null page completes without emitting, unlike the vocab and error
                // loaders, which emit an empty list.
                List<WordTable> list = com.zaldarel.foreigners.data.source.database.WordRepository.getRemovedWordsPage(start, count);
                if (list != null && list.size() > 0) {
                    List<WordTable> result = padWithDistractors(list);
                    listener.onNext(markVocabFlags(result));
                } else {
                    listener.onComplete();
                }
            }
        });
    }

    public Observable<List<WordTable>> loadVocabWords(final int start, final int count) {
        return loadVocabWordsFiltered(start, count, false);
    }

    public Observable<List<WordTable>> loadVocabWordsFiltered(final int start, final int count, final boolean filter) {
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) throws Exception {
                // Always emits: a list padded with distractors, or an empty list when the DAO
                // returns null. Vocab flags are not applied here.
                List<VocabTable> list = VocabDao.loadVocabPage(start, count, filter);
                List<WordTable> result = new ArrayList<>();
                if (list != null) {
                    List<WordTable> tmp = new ArrayList<>();
                    for (VocabTable table : list) {
                        tmp.add(table);
                    }
                    result = padWithDistractors(tmp);
                }
                listener.onNext(result);
            }
        });
    }

    public Observable<List<WordTable>> loadErrorWords(final int start, final int count) {
        return loadErrorWordsFiltered(start, count, false);
    }

    public Observable<List<WordTable>> loadErrorWordsFiltered(final int start, final int count, final boolean filter) {
        return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
            @Override
            public void subscribe(ObservableEmitter<List<WordTable>> listener) throws Exception {
                // Same flow as the vocab loader: padded error words, or an empty list when the DAO
                // returns null.
                List<ErrorWordTable> list = ErrorWordDao.loadErrorWordPage(start, count);
                List<WordTable> result = new ArrayList<>();
                if (list != null) {
                    List<WordTable> tmp = new ArrayList<>();
                    for (ErrorWordTable vocab : list) {
                        tmp.add(vocab);
                    }
                    result = padWithDistractors(tmp);
                }
                listener.onNext(result);
            }
        });
    }

    public Observable<List<WordTable>> loadWordListFromServer(final String ids) {
        // Removes every "null" substring from the id string before the request. The response is
        // then padded, given learn_type 0 and flagged, all on the io scheduler.
        return ForeignersApiService.INSTANCE.wordList(ids.replaceAll("null", "")).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap(new Function<WordRespData, ObservableSource<? extends List<WordTable>>>() {
            @Override
            public ObservableSource<? extends List<WordTable>> apply(WordRespData wordRespData) throws Exception {
                return loadWords(wordRespData);
            }

            public ObservableSource<? extends List<WordTable>> loadWords(final WordRespData resp) {
                return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<WordTable>> listener) {
                        List<WordTable> result = new ArrayList<>();
                        if (resp.list != null && resp.list.size() > 0) {
                            result = padWithDistractors(resp.list);
                            setLearnType(result, 0);
                        }
                        listener.onNext(markVocabFlags(result));
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
            }
        });
    }

    /**
     * 为单词添加干扰项
     */

    public List<WordTable> padWithDistractors(List<WordTable> resultWords) {
        // Null or empty input gives an empty list. More than five words build questions from the
        // list itself. One to five words borrow up to six database rows as extra options, and the
        // list is trimmed back afterwards.
        List<WordTable> words = new ArrayList<>();
        if (resultWords != null && resultWords.size() > 0) {
            if (resultWords.size() > 5) {
                words = attachReviewInfo(resultWords);
            } else {
                int count = resultWords.size();
                List<String> wordIds = new ArrayList<String>();

                for (WordTable table : resultWords) {
                    wordIds.add(table.word_id);
                }

                List<WordTable> distractors = com.zaldarel.foreigners.data.source.database.WordRepository.getWordsByIdsLimit(6, wordIds);
                // When the extra lookup returns null, the method returns an empty list even though
                // the input was non-empty.
                if (distractors != null) {
                    // Drops any extra row that repeats an input word, so the same word cannot
                    // appear twice as an option.
                    for (int i = 0; i < resultWords.size(); i++) {
                        for (int j = distractors.size() - 1; j >= 0; j--) {
                            if (resultWords.get(i).word_id.equals(distractors.get(j).word_id)) {
                                distractors.remove(j);
                            }
                        }
                    }
                    words.addAll(resultWords);
                    words.addAll(distractors);
                    words = attachReviewInfo(words);
                    // Keeps only the first count entries, which are the input words, while their
                    // questions may point at the borrowed rows; for example, 2 inputs plus 6
                    // extras build questions over 8 words and return 2.
                    for (int i = words.size() - 1; i >= 0; i--) {
                        if (i >= count) {
                            words.remove(i);
                        }
                    }
                }
            }
        }
        return words;
    }

    /**
     * 添加复习单词信息
     */
    public List<WordTable> attachReviewInfo(List<WordTable> arr) {

        // Mutates each model in place and returns the same list it was given.
        for (int i = 0; i < arr.size(); i++) {
            WordTable model = arr.get(i);

            ReviewInfo ri = new ReviewInfo();
            ri.reviewTypes = new ArrayList<>(Arrays.asList(1, 2));
            ri.mChinese = model.getFirstTranslations(false);

            ArrayList<SelectAnswer> mEnglishAnswers = new ArrayList<>();
            ArrayList<SelectAnswer> mChineseAnswers = new ArrayList<>();
            // indexArr holds the list index behind each of the three slots, with −1 for a slot not
            // yet chosen. The correct slot holds i, so pickRandomIndex never picks the word itself
            // as a wrong option.
            int[] indexArr = new int[]{-1, -1, -1};

            // 设置一个正确选项
            int correctSentenceIndex = new Random().nextInt(3);
            indexArr[correctSentenceIndex] = i;
            for (int index = 0; index < 3; index++) {
                SelectAnswer answer = new SelectAnswer();
                SelectAnswer enAnswer = new SelectAnswer();

                if (index == correctSentenceIndex) {
                    String english = "";
                    String image = "";
                    String video = "";

                    // Media comes from the first sentence only; a word without sentences gets
                    // empty image, video and thumbnail strings.
                    if (model.sentences != null && model.sentences.size() > 0) {
                        image = model.sentences.get(0).getImageurl();
                        video = model.sentences.get(0).videourl;
                        english = model.sentences.get(0).thumbnailurl;
                    }
                    // mChineseAnswers collects word names, while mEnglishAnswers collects
                    // translations with their media. The right option sits at the randomly chosen
                    // slot in both lists.
                    enAnswer.answer = model.name;
                    enAnswer.isRight = true;
                    mChineseAnswers.add(enAnswer);

                    answer.answer = model.getFirstTranslations(false);
                    answer.image = image;
                    answer.video = video;
                    answer.videoThumb = english;
                    answer.isRight = true;
                    mEnglishAnswers.add(answer);
                } else {
                    // Picks an index not used yet in this question. Each word needs two other
                    // distinct indices; with fewer than three words in arr, options may repeat.
                    int tempindex = pickRandomIndex(arr.size(), indexArr);
                    indexArr[index] = tempindex;

                    WordTable otherModel = arr.get(indexArr[index]);
                    String english = "";
                    String image = "";
                    String video = "";

                    if (otherModel.sentences != null && otherModel.sentences.size() > 0) {
                        image = otherModel.sentences.get(0).getImageurl();
                        video = otherModel.sentences.get(0).videourl;
                        english = otherModel.sentences.get(0).thumbnailurl;
                    }
                    enAnswer.answer = otherModel.name;
                    enAnswer.isRight = false;
                    mChineseAnswers.add(enAnswer);

                    answer.answer = otherModel.getFirstTranslations(false);
                    answer.image = image;
                    answer.video = video;
                    answer.videoThumb = english;
                    answer.isRight = false;
                    mEnglishAnswers.add(answer);
                }
            }

            ri.mChineseAnswers = mChineseAnswers;
            ri.mEnglishAnswers = mEnglishAnswers;
            model.reviewInfo = ri;
        }
        return arr;
    }


    /**
     * Sets the same learn_type on every word; a null or empty list is left alone.
     */
    private void setLearnType(List<WordTable> resultWords, int type) {
        if (resultWords != null && resultWords.size() > 0) {
            for (WordTable word : resultWords) {
                word.learn_type = type;
            }
        }
    }

    /**
     * Redraws by recursion until the index is absent from oldArr, or draws any index when none is
     * free. The result is always below size.
     */
    private int pickRandomIndex(int size, int[] oldArr) {
        // Counts how many indices from 0 to size−1 already appear in oldArr. For example, size 2
        // with oldArr {1, 0, −1} gives 2 used, so any index is returned, and options repeat in
        // very short lists.
        Random random = new Random();
        int used = 0;
        for (int k = 0; k < size; k++) {
            for (int old : oldArr) {
                if (old == k) {
                    used++;
                    break;
                }
            }
        }
        if (used >= size) {
            return random.nextInt(size);
        }
        // Each draw that hits a used index recurses once more. Because at least one index is free
        // at this point, every redraw has a chance to end.
        int result = random.nextInt(size);
        boolean hasIndex = false;
        for (int i = 0; i < oldArr.length; i++) {
            if (result == oldArr[i]) {
                hasIndex = true;
            }
        }
        if (hasIndex) {
            return pickRandomIndex(size, oldArr);
        } else {
            return result;
        }


    }

    public Observable<Boolean> saveWords(final List<WordTable> words, final boolean markReview) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> listener) {
                // A null list emits false instead of an error.
                if (words == null) {
                    listener.onNext(false);
                    return;
                }
                // markReview selects the review-marking write; otherwise the rows are saved as
                // they are.
                if (markReview) {
                    com.zaldarel.foreigners.data.source.database.WordRepository.markWordsForReview(words);
                } else {
                    com.zaldarel.foreigners.data.source.database.WordRepository.saveWords(words);
                }
                listener.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public Observable<Boolean> saveVocabWords(final List<WordTable> words) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> listener) {
                if (words == null) {
                    listener.onNext(false);
                    return;
                }
                List<VocabTable> vocabTables = new ArrayList<>();
                // Each word is wrapped in a new VocabTable before the list is saved in one call.
                for (WordTable word : words) {
                    vocabTables.add(new VocabTable(word));
                }
                VocabDao.saveVocabList(vocabTables);
                listener.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public Observable<Boolean> removeWords(final List<String> ids) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> listener) {
                com.zaldarel.foreigners.data.source.database.WordRepository.markWordsRemoved(ids);
                // Recounts after the removal as removed plus new, then stores the total on the
                // current course and in CourseDao with study type 0.
                int total = (int) (com.zaldarel.foreigners.data.source.database.WordRepository.countRemoved() + com.zaldarel.foreigners.data.source.database.WordRepository.countNew());
                ForeignersApp.user.last_course.studied_total = total;

                CourseDao.updateStudyType(0, total);
                listener.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public ObservableSource<Boolean> saveWordsByStatus(final List<WordTable> words) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> listener) {
                if (words == null) {
                    listener.onNext(false);
                    return;
                }
                List<WordTable> insertWords = new ArrayList<WordTable>();
                List<WordTable> deleteWords = new ArrayList<WordTable>();
                for (WordTable word : words) {
                    // Rows whose word_status is 1 are deleted and all others are inserted in
                    // batches. deleteWords runs even when the delete list is empty.
                    if (word.word_status == 1) {
                        deleteWords.add(word);
                    } else {
                        insertWords.add(word);
                    }
                }
                if (insertWords.size() > 0)
                    com.zaldarel.foreigners.data.source.database.WordRepository.saveWordsInBatches(insertWords);
                com.zaldarel.foreigners.data.source.database.WordRepository.deleteWords(deleteWords);
                listener.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());

    }


    /**
     * 查词：搜索结果的第一个单词，没有结果时报错
     */
    public Observable<WordTable> queryWord(String word) {
        return ForeignersApiService.INSTANCE.searchWords(word, "3").map(new Function<WordRespData, WordTable>() {
            @Override
            public WordTable apply(WordRespData wordRespData) throws Exception {
                return wordRespData.list.get(0);
            }
        });
    }

    public void updateVocabulary(String collect, WordTable wordTable) {
        if ("1".equals(collect)) {
            // Stamps add_time with the device's local time as "yyyy-MM-dd HH:mm:ss". A word with
            // null sentences is not saved, and any collect value other than "1" deletes the entry.
            wordTable.add_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            if (wordTable.sentences != null) {
                VocabDao.saveVocab(new VocabTable(wordTable));
            }
        } else {
            VocabDao.deleteVocab(new VocabTable(wordTable));
        }
    }

    public List<WordTable> markVocabFlags(List<WordTable> words) {
        // When the vocab table is empty, the per-word lookups are skipped. Flags are only ever set
        // to true here and never cleared.
        long count = VocabDao.countVocab();
        if (count > 0) {
            for (WordTable word : words) {
                if (VocabDao.hasVocab(word.word_id)) {
                    word.isVocab = true;
                }
            }
        }
        return words;
    }

}
