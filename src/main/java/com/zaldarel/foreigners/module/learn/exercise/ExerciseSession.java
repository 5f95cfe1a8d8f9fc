/*
 * Runs a vocabulary exercise session. It loads a word list according to the mode, gives each word
 * a shuffled list of exercise types, and feeds the view a queue in which a wrongly answered word
 * is put back right after the current position with its next type. The view calls updateRightNum
 * when a question is shown and submitAnswer when it is answered: the first fixes currentWord and
 * nextWord, and the second uses them to score, re-queue or finish. Answers are stored locally
 * through StudyInfoDao, and finishExercise uploads them by type flag, deleting the local rows once
 * the server replies with code 1. The integer mode chooses the word source, which answers are
 * recorded and how the session ends.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.GsonUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 练习进程管理器
 * <p>
 * 根据用户答题行为，加载练习下一步类型
 */
public class ExerciseSession extends ExerciseContract.ExercisePresenter {
    /**
     * Date as yyyy-MM-dd and its learn record; refreshCurrentDate replaces both when the day
     * changes.
     */
    private String currentDate;
    private LearnRecordTable todayRecord;
    /**
     * Position in exerciseQueue of the question on screen, set by updateRightNum and used by
     * getRemainingWords as the start of the remaining slice.
     */
    private int currentIndex;
    private final int initialMode = 1;
    /**
     * Selects the flow: 1 records every answer under its type flag and saves error words, 2 and 3
     * record only right answers under flag 60, 4 loads the review batch and completes extraRecord,
     * and 5 only shows the words at the end.
     */
    private int mode;
    private WordTable currentWord;
    /**
     * Queue entry after currentWord at the moment the question was shown, or null when it was the
     * last; submitAnswer ends the session when this is null and the word was not re-queued.
     */
    private WordTable nextWord;
    /**
     * Words of the session in load order; exerciseQueue starts with the same objects but also
     * receives re-inserted words, so it can grow longer than this list.
     */
    private ArrayList<WordTable> wordList;
    private int totalCount;
    private ArrayList<WordTable> exerciseQueue;
    /**
     * Count of answers that did not re-queue their word; shown against totalCount, and used by
     * refreshExerciseTypes as the first wordList index it rebuilds.
     */
    private int finishedCount;
    /**
     * Types enabled when the session started or was last refreshed, compared with the current
     * settings by refreshExerciseTypes.
     */
    private ArrayList<ExerciseType> exerciseTypes;
    private long startTime;
    //答题超时的毫秒
    private final long timeoutMillis = 300000L;
    /**
     * Set by updateRightNum; submitAnswer measures the answer time from it and saveAnswer stores
     * it as the start time.
     */
    private long questionStartTime = 0;
    private String recordDate;
    /**
     * Record for recordDate, completed by finishExercise in mode 4 instead of todayRecord.
     */
    private LearnRecordTable extraRecord;
    /**
     * Current run of right answers; a wrong answer resets it to zero.
     */
    private int continuousNum;
    /**
     * Last outcome per word_id; a later answer for the same word overwrites the earlier one.
     */
    private HashMap<String, Boolean> answeredMap;
    private CompleteInfo completeInfo;
    private ExerciseParam exerciseParam;

    /**
     * presenter 被激活
     */
    @Override
    public void onViewAttached() {
        // The type list taken here is the baseline that refreshExerciseTypes compares with, and
        // today's record is looked up or created now so mode 1 has a record to complete.
        this.answeredMap = new HashMap<>();
        this.completeInfo = new CompleteInfo();
        this.exerciseTypes = randomExerciseTypes();
        this.exerciseQueue = new ArrayList<>();
        this.wordList = new ArrayList<>();
        this.currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        this.todayRecord = LearnRecordDao.findLearnRecordByDate(currentDate);
        if (todayRecord == null) {
            todayRecord = LearnRecordDao.createLearnRecord(currentDate);
        }
    }

    /**
     * 开始学习计时
     */
    public void startTimer() {
        startTime = System.currentTimeMillis();
    }

    /**
     * 保存学习时长
     */
    public void recordStudyDuration() {
        // Switches to the new day's record first when the session has crossed midnight.
        refreshCurrentDate();
        // Adds whole minutes since startTimer to the saved total, using integer division plus one
        // so any part of a minute counts in full: 90000 ms gives 1 + 1 = 2, and 0 ms gives 1.
        long savedDuration = completeInfo.studyDuration;
        //上次记录时间到当前的时长
        long studyDuration = (System.currentTimeMillis() - startTime) / 60000 + 1;
        completeInfo.studyDuration = (int) (savedDuration + studyDuration);
    }

    /**
     * 更新答题记录及进度
     *
     * @param index   待答题在集合中的位置
     * @param correct 是否答对
     */
    @Override
    void submitAnswer(int index, boolean correct) {
        // Nothing is scored unless updateRightNum has set a current word that still has a type.
        if (currentWord == null) {
            return;
        }
        if (currentWord.exerciseType == null) {
            return;
        }
        // Time since the question was shown; above 300000 ms (five minutes) a correct answer is
        // treated as wrong, so it is re-queued and stored as 0.
        long duration = System.currentTimeMillis() - questionStartTime;
        //答对
        boolean isRight = false;
        if (!isTimeout(duration)) {
            isRight = correct;
        }
        //当且仅当新练习时，记录答案
        if (mode == 1) {
            // Stored under the current type's flag whether right or wrong.
            saveAnswer(currentWord.exerciseType.getFlag(), duration, isRight);
        }

        boolean reviewd = false;
        if (isRight) {
            // Modes 2 and 3 store only right answers, under flag 60, the flag that
            // loadGlossaryFlags uploads at the end.
            if (mode == 2 || mode == 3) {
                saveAnswer(60, duration, true);
            }
            // rightNumNotMaster counts right answers given while the word had fewer than four, and
            // masterNum rises only when the count reaches exactly four: a word at 3 adds to both,
            // a word at 4 adds to neither.
            if (currentWord.rightNum < 4) {
                completeInfo.rightNumNotMaster++;
            }
            completeInfo.rightNum++;
            completeInfo.rightIds.add(currentWord.word_id);
            currentWord.rightNum++;
            if (currentWord.rightNum == 4) {
                completeInfo.masterNum++;
            }
        } else {
            // A wrong answer puts the word back just after index with its next type; reviewd is
            // false when no types are left, and then the word counts as finished like a right
            // answer.
            reviewd = insertCurrentWord(index, 1);
            if (mode == 1) {
                // In mode 1 the wrong word is also saved as an error word stamped with the current
                // time.
                currentWord.add_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                ErrorWordDao.saveErrorWord(new ErrorWordTable(currentWord));
            }
        }
        if (!reviewd) {
            finishedCount++;
        }

        // nextWord was fixed by updateRightNum when this question was shown, so a word re-queued
        // just above keeps the session going even when nextWord is null.
        if (nextWord == null && !reviewd) {
            // Same duration sum as recordStudyDuration, without its day check.
            long savedDuration = completeInfo.studyDuration;
            //上次记录时间到当前的时长
            long studyDuration = (System.currentTimeMillis() - startTime) / 60000 + 1;
            completeInfo.studyDuration = (int) (savedDuration + studyDuration);
            finishExercise(true);
        } else {
            // Otherwise the view gets the new score and the queue, which may now hold the
            // re-inserted word.
            if (getView() != null) {
                getView().showScore(finishedCount, totalCount);
                getView().showReviewWords(false, exerciseQueue);
            }
        }
    }

    /**
     * 切换到指定位置的题目，并开始该题计时
     *
     * @param position 待答题位于集合中的位置
     */
    @Override
    void updateRightNum(int position) {
        // The timer restarts before the range check, so an out-of-range position resets timing but
        // leaves currentWord and nextWord as they were.
        questionStartTime = System.currentTimeMillis();
        if (position >= exerciseQueue.size() || position < 0) {
            return;
        }
        currentIndex = position;
        currentWord = exerciseQueue.get(position);
        int offset = 1;
        int nextPosition = position + offset;
        // With a queue of 5, position 4 gives nextWord null, so a right answer there ends the
        // session; position 3 gives the entry at 4.
        if (nextPosition >= exerciseQueue.size()) {
            nextWord = null;
        } else {
            nextWord = exerciseQueue.get(nextPosition);
        }
    }

    /**
     * Tracks the run of right answers; the view is told the run length only while it is above
     * zero, and completeInfo keeps the longest run seen.
     */
    public void updateContinuousNum(boolean isRight) {
        if (isRight) {
            continuousNum++;
        } else {
            continuousNum = 0;
        }
        //连对
        if (continuousNum > 0) {
            getView().showProgress(continuousNum);
        }

        if (completeInfo.maxContinuousNum < continuousNum) {
            completeInfo.maxContinuousNum = continuousNum;
        }
    }

    @SuppressLint("CheckResult")
    public void loadWords() {
        // Mode 4 loads the review batch on an io thread and delivers it on the main thread; a load
        // error ends the session as unfinished through finishExercise(false).
        if (mode == 4) {
            WordRepository.getInstance()
                    .loadReviewBatch()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<WordTable>>() {
                        @Override
                        public void onNext(List<WordTable> words) {
                            setWordList(words);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            finishExercise(false);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        } else if (exerciseParam != null && exerciseParam.exerciseWordList != null) {
            // The picked words of a special exercise are read from the local word table.
            WordRepository.getInstance()
                    .loadExerciseWords(exerciseParam.exerciseWordList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<WordTable>>() {
                        @Override
                        public void accept(List<WordTable> words) {
                            setWordList(words);
                        }
                    });
        } else {
            // Otherwise the list comes from the static ExerciseWordCache, which is cleared once
            // taken so it is not reused; a null or empty cache asks the view to initPresenter, and
            // setWordList then returns at once for null.
            List<WordTable> words = ExerciseWordCache.words;
            if (words != null && words.size() > 0) {
                ExerciseWordCache.words = null;
            } else {
                getView().initPresenter();
            }
            setWordList(words);
        }
    }

    /**
     * 重新随机练习类型，排除已回答练习
     */
    public void refreshExerciseTypes() {
        // Settings may change mid-session: removedTypes are in the old list but not the new one,
        // addedTypes the reverse, so old [A, B] and new [B, C] give removed [A] and added [C].
        ArrayList<ExerciseType> newTypes = randomExerciseTypes();
        ArrayList<ExerciseType> removedTypes = subtractExerciseTypes(newTypes, exerciseTypes);
        ArrayList<ExerciseType> addedTypes = subtractExerciseTypes(exerciseTypes, newTypes);
        //可用类型有变化
        if (removedTypes.size() > 0 || addedTypes.size() > 0) {
            // The queue is rebuilt from wordList starting at finishedCount, so finished words and
            // re-inserted duplicates drop out; each word keeps its remaining types minus removed
            // plus added, reshuffled, and takes a new current type.
            exerciseQueue.clear();
            for (int i = finishedCount; i < wordList.size(); i++) {
                WordTable wordTable = wordList.get(i);
                wordTable.exerciseTypes.removeAll(removedTypes);
                wordTable.exerciseTypes.addAll(addedTypes);
                Collections.shuffle(wordTable.exerciseTypes);
                wordTable = adjustSpellType(wordTable);
                wordTable.exerciseType = pollExerciseType(wordTable.exerciseTypes);
                exerciseQueue.add(wordTable);
            }
            if (exerciseQueue.size() > 0) {
                // The head entry is replaced by a clone of itself, making it a different object
                // from the wordList element; if cloning fails the original stays.
                WordTable wt = exerciseQueue.get(0);
                WordTable copyWt = null;
                try {
                    copyWt = (WordTable) wt.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (copyWt != null) {
                    exerciseQueue.remove(0);
                    exerciseQueue.add(0, copyWt);
                }
            }
            getView().showReviewWords(true, exerciseQueue);
            this.exerciseTypes = newTypes;
        }
    }

    /**
     * 完成答题业务，同步练习记录至服务器，展示结果信息
     *
     * @param isComplete 答题是否结束
     */
    public void finishExercise(boolean isComplete) {
        //当且仅当新练习时
        if (mode == 1) {
            // Mode 1 uploads stored answers of every type; only a complete session writes the
            // completion date preference and may mark today's goal.
            saveAllExerciseFlags();
            if (isComplete) {
                PreferenceUtil.put(ForeignersApp.context, "exercise_complete_date_key", currentDate);
                saveLearnRecord(todayRecord);
            }
            getView().showCompleteInfo(completeInfo, isComplete);
        } else if (mode == 4) {
            if (isComplete) {
                saveLearnRecord(extraRecord);
            }
            getView().showCompleteInfo(completeInfo, isComplete);
        } else if (mode == 5) {
            getView().showNewWords(wordList);
        } else {
            loadGlossaryFlags();
            getView().showNewWords(wordList);
        }
    }

    /**
     * 查询拼写的单词并展示查询结果
     *
     * @param valueStr 拼写值
     */
    private String searchText;
    @Override
    void checkSpelling(String valueStr) {
        // searchText holds the latest query, and each reply compares it with its own valueStr, so
        // a reply for "ab" that arrives after "abc" was sent is dropped.
        searchText = valueStr;
        ForeignersApiService.INSTANCE.searchWords(searchText, "3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WordRespData>() {
                    @Override
                    public void onNext(WordRespData wordRespData) {
                        if (!searchText.equals(valueStr)) {
                            return;
                        }
                        if (wordRespData != null && wordRespData.list != null && wordRespData.list.size() > 0) {
                            // Only the first hit is shown, marked as vocab when VocabDao has its
                            // word_id; a null or empty result resets the view.
                            WordTable wordTable = wordRespData.list.get(0);
                            if (wordTable != null) {
                                if (VocabDao.hasVocab(wordTable.word_id)) {
                                    wordTable.isVocab = true;
                                }
                                getView().showWord(wordTable);
                                return;
                            }
                        }
                        getView().resetState();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the inherited disposables container together with the other
                        // requests.
                        disposables.add(d);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (searchText.equals(valueStr)) {
                            getView().resetState();
                        }
                    }
                });
    }

    /**
     * 展示剩余单词
     */
    public void showRemainingWords() {
        getView().showWordList(getRemainingWords());
    }

    private List<WordTable> getRemainingWords() {
        // Copy of the queue from the current question to its end: with 5 entries and currentIndex
        // 2 it holds entries 2 to 4; null when currentIndex is past the end.
        if (currentIndex >  exerciseQueue.size() - 1) {
            return null;
        }
        List<WordTable> remainingWord = new ArrayList<>();
        remainingWord.addAll(exerciseQueue.subList(currentIndex, exerciseQueue.size()));
        return remainingWord;
    }

    public List<WordTable> getWordList() {
        return wordList;
    }

    /**
     * 设置单词集合
     *
     * @param words 单词集合
     */
    private void setWordList(List<WordTable> words) {
        // Nothing happens without a logged-in user or with a null list; an empty list clears
        // wordList and the queue but shows nothing and leaves totalCount unchanged.
        if (ForeignersApp.user == null || words == null) {
            return;
        }
        wordList.clear();
        wordList.addAll(words);
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) {
                // Each call to randomExerciseTypes makes a new list, so every word gets its own
                // shuffle of the enabled types.
                for (WordTable wordTable : wordList) {
                    //随机为每个单词分配练习集合
                    wordTable.exerciseTypes = randomExerciseTypes();
                    // A special exercise of one pattern asks each word in that type alone.
                    if (exerciseParam != null && exerciseParam.mExercisePatternType != ExerciseParam.ExercisePatternType.ALL) {
                        // The pattern name must match an ExerciseType constant, since valueOf
                        // throws for an unknown name.
                        wordTable.exerciseTypes = new ArrayList<>(Collections.singletonList(ExerciseType.valueOf(exerciseParam.mExercisePatternType.name())));
                    }
                    //人为调整拼写顺序
                    WordTable newWordTable = adjustSpellType(wordTable);
                    //取出第一个类型作为单词的练习
                    newWordTable.exerciseType = pollExerciseType(newWordTable.exerciseTypes);
                }
                // The queue holds the same objects as wordList, so type changes made through one
                // show in the other.
                exerciseQueue.clear();
                exerciseQueue.addAll(wordList);
                emitter.onNext(0L);
            }
        })
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long flag) throws Exception {
                        if (exerciseQueue != null && exerciseQueue.size() > 0) {
                            // totalCount is set only here, after the queue has been built.
                            totalCount = wordList.size();
                            getView().showScore(finishedCount, totalCount);
                            getView().showWords(exerciseQueue);
                        }
                    }
                });
    }

    /**
     * 保存学习结果
     *
     * @param record 学习记录记录
     */
    private void saveLearnRecord(LearnRecordTable record) {
        if (record == null) {
            return;
        }
        // The goal flags are set, saved and reported for the record's test_date only when the
        // user's last course has all its words studied, or in mode 4; otherwise the record is left
        // unchanged.
        if (ForeignersApp.user.last_course.studied_total >= ForeignersApp.user.last_course.total_words
                || mode == 4) {
            record.exercise_type = true;
            record.is_complete_goal = true;
            LearnRecordDao.updateGoalFlags(record);
            ForeignersApiService.INSTANCE.reportPracticeStar(record.test_date)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onNext(RespData respData) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    /**
     * 答对超过两次且听或拼写未掌握时，将听音拼写调整为下一个练习类型
     *
     * @param wordTable 待调整顺序的{@link WordTable}
     * @return {@link WordTable}
     */
    private WordTable adjustSpellType(WordTable wordTable) {
        // With rightNum 3, listen 0 and types [A, AUDITION_SPELL_WORD, B] the list becomes
        // [AUDITION_SPELL_WORD, A, B], so the next poll picks it; if the type is absent, remove
        // returns false and nothing moves.
        if (wordTable.rightNum > 2
                && (wordTable.listen == 0 || wordTable.spell == 0)
                && wordTable.exerciseTypes.remove(ExerciseType.AUDITION_SPELL_WORD)) {
            wordTable.exerciseTypes.add(0, ExerciseType.AUDITION_SPELL_WORD);
        }
        return wordTable;
    }

    /**
     * 设置当前练习模式
     *
     * @param mode 当前模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setExerciseParam(ExerciseParam exerciseParam) {
        this.exerciseParam = exerciseParam;
    }

    /**
     * 根据日期设置每日复习记录
     */
    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
        // An empty date leaves extraRecord unchanged, so a mode 4 finish saves nothing when no
        // date was ever set.
        if (!TextUtils.isEmpty(this.recordDate)) {
            extraRecord = LearnRecordDao.findLearnRecordByDate(recordDate);
            if (extraRecord == null) {
                extraRecord = LearnRecordDao.createLearnRecord(recordDate);
            }
        }
    }

    /**
     * 保存答题记录
     *
     * @param exerciseType 答题类型 {@link ExerciseType}
     * @param duration     答题耗时
     * @param isRight      正确与否
     */
    private void saveAnswer(int exerciseType, long duration, boolean isRight) {
        // Reads currentWord and questionStartTime, so it only works inside submitAnswer after
        // updateRightNum; the outcome is stored as 1 or 0.
        answeredMap.put(currentWord.word_id, isRight);
        //同步记录答题情况
        StudyInfoDao.recordStudy(exerciseType, currentWord.word_id, questionStartTime, duration, (isRight ? 1 : 0));
    }

    /**
     * 返回集合2中不存在于集合1的元素
     *
     * @param list1 集合1
     * @param list2 集合2
     * @return 集合2中不存在于集合1的元素
     */
    private ArrayList<ExerciseType> subtractExerciseTypes(ArrayList<ExerciseType> list1, ArrayList<ExerciseType> list2) {
        // Keeps the order and any duplicates of list2; each item is checked against all of list1,
        // which stays small for a handful of types.
        ArrayList<ExerciseType> result = new ArrayList<>();
        for (ExerciseType item : list2) {
            if (!list1.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 随机打乱可用的练习类型
     *
     * @return {@link ExerciseType}
     */
    private ArrayList<ExerciseType> randomExerciseTypes() {
        ArrayList<ExerciseType> exerciseTypes = new ArrayList<>();
        // Seven preference switches, each true when unset, add one type apiece; with all of them
        // off the list is empty, words get a null type and submitAnswer ignores them.
        boolean isWSESwitchOn = (boolean) PreferenceUtil.get(ForeignersApp.context, "word_select_explain_switch", true);
        boolean isISWSwitchOn = (boolean) PreferenceUtil.get(ForeignersApp.context, "image_select_word_switch", true);
        boolean isAWSSwitchOn = (boolean) PreferenceUtil.get(ForeignersApp.context, "audition_select_word_switch", true);
        boolean isWSwitchOn = (boolean) PreferenceUtil.get(ForeignersApp.context, "word_spell_switch", true);
        boolean isASwitchOn = (boolean) PreferenceUtil.get(ForeignersApp.context, "audition_spell_switch", true);
        boolean isWESwitchOn = (boolean) PreferenceUtil.get(ForeignersApp.context, "word_select_image_switch", true);
        boolean isALWSwitchOn = (boolean) PreferenceUtil.get(ForeignersApp.context, "all_word_spell_switch", true);
        if (isWSESwitchOn) {
            exerciseTypes.add(ExerciseType.WORD_SELECT_EXPLAIN);
        }
        if (isISWSwitchOn) {
            exerciseTypes.add(ExerciseType.EXPLAIN_SELECT_WORD);
        }
        if (isAWSSwitchOn) {
            exerciseTypes.add(ExerciseType.AUDITION_SELECT_WORD);
        }
        if (isWSwitchOn) {
            exerciseTypes.add(ExerciseType.SPELL_WORD);
        }
        if (isASwitchOn) {
            exerciseTypes.add(ExerciseType.AUDITION_SPELL_WORD);
        }
        if (isWESwitchOn) {
            exerciseTypes.add(ExerciseType.SENTENCE_SPELL_IMAGE);
        }
        if (isALWSwitchOn) {
            exerciseTypes.add(ExerciseType.ALL_SPELL_WORD);
        }
        Collections.shuffle(exerciseTypes);
        return exerciseTypes;
    }

    /**
     * 剔除并返回第一个练习类型
     *
     * @param exerciseTypes 练习类型集合
     * @return 第一个类型，集合为空则返回空
     */
    private ExerciseType pollExerciseType(ArrayList<ExerciseType> exerciseTypes) {
        if (exerciseTypes == null) {
            return null;
        }
        if (exerciseTypes.size() > 0) {
            // Removing consumes the type, so each poll uses up one; once the list is empty
            // insertCurrentWord stops re-queueing.
            return exerciseTypes.remove(0);
        } else {
            return null;
        }
    }

    /**
     * 将当前单元插入练习集合
     *
     * @param index  当前答题的 index
     * @param offset 下次答题的位置，0 代表当前答题，1 代表下一答题
     */
    private boolean insertCurrentWord(int index, int offset) {
        // Index 3 with offset 1 inserts at 4, right after the current question; if the queue has
        // only 4 entries, 4 is past the end and the word is appended.
        index += offset;
        // The next type is taken before placement; when none remains the word is not added back
        // and its exerciseType becomes null.
        currentWord.exerciseType = pollExerciseType(currentWord.exerciseTypes);
        if (currentWord.exerciseType != null) {
            if (index >= exerciseQueue.size()) {
                exerciseQueue.add(currentWord);
            } else {
                exerciseQueue.add(index, currentWord);
            }
            return true;
        }
        return false;
    }

    /**
     * 同步当前日期，跨天后切换到当天的学习记录
     */
    private void refreshCurrentDate() {
        String newDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Records are swapped only on a change of day, so later saves during the session use the
        // new day's record.
        if (!currentDate.equals(newDate)) {
            currentDate = newDate;
            todayRecord = LearnRecordDao.findLearnRecordByDate(currentDate);
            if (todayRecord == null) {
                todayRecord = LearnRecordDao.createLearnRecord(currentDate);
            }
        }
    }

    /**
     * 上传所有练习类型下的学习记录
     */
    private void saveAllExerciseFlags() {
        ExerciseType[] exerciseTypes = ExerciseType.values();
        for (ExerciseType type : exerciseTypes) {
            // One upload per type that has stored rows; types without rows send nothing.
            int typeFlag = type.getFlag();
            List<StudyInfoTable> studyInfos = StudyInfoDao.loadStudyInfoByFlag(typeFlag);
            reportStudyInfo(typeFlag, studyInfos);
        }
    }

    /**
     * 上传生词本练习的学习记录
     */
    private void loadGlossaryFlags() {
        List<StudyInfoTable> studyInfos = StudyInfoDao.loadStudyInfoByFlag(60);
        reportGlossaryStudyInfo(studyInfos);
    }

    /**
     * 上传该项目下学习记录
     *
     * @param flag       练习类型
     * @param studyInfos 学习记录
     */
    private void reportStudyInfo(final int flag, List<StudyInfoTable> studyInfos) {
        if (studyInfos != null && studyInfos.size() > 0) {
            // Rows are sent as JSON with the flag as text; the local rows of that flag are deleted
            // only on code 1, so after an error or any other code they stay for the next upload.
            String flagStr = flag + "";
            String data = GsonUtils.toJson(studyInfos);
            ForeignersApiService.INSTANCE.reportStudyInfo(flagStr, data)
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onNext(RespData respData) {
                            if (respData != null && respData.code == 1) {
                                StudyInfoDao.deleteStudyInfoByFlag(flag);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 上传该项目下学习记录
     *
     * @param studyInfos 学习记录
     */
    private void reportGlossaryStudyInfo(List<StudyInfoTable> studyInfos) {
        if (studyInfos != null && studyInfos.size() > 0) {
            // Same upload under flag 60, with the same deletion only on code 1.
            String data = GsonUtils.toJson(studyInfos);
            ForeignersApiService.INSTANCE.reportGlossaryStudyInfo(data)
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onNext(RespData respData) {
                            if (respData != null && respData.code == 1) {
                                StudyInfoDao.deleteStudyInfoByFlag(60);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 判断答题是否超时
     *
     * @param duration 答题耗时
     * @return true: 超时 false: 未超时
     */
    private boolean isTimeout(long duration) {
        // Strictly greater: exactly 300000 ms still counts as in time, and 300001 ms times out.
        return duration > timeoutMillis;
    }
}
