/*
 * Runs a vocabulary exercise session: it loads a word list, gives each word a shuffled list of
 * exercise types taken from preference switches, and steps the view through a queue where a word
 * answered wrongly comes back later with its next type. start must run first to create the
 * collections and today's learn record, and setMode must come before loadWords because mode picks
 * the word source, what each answer records and what completion does. showWordAt sets the current
 * and next word and starts the answer clock. onAnswered scores the answer, updates the
 * CompleteInfo counters and calls complete once the last word is answered without being queued
 * again. Study info is stored locally per answer and uploaded at completion; the local copies are
 * cleared only when the server replies with code 1.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.ErrorWordTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.MasterWordReportTable;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.local.ErrorWordDao;
import com.zaldarel.foreigners.data.source.local.LearnRecordRepository;
import com.zaldarel.foreigners.data.source.local.MasterWordReportDao;
import com.zaldarel.foreigners.data.source.local.StudyInfoRepository;
import com.zaldarel.foreigners.data.source.local.WordStore;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.JsonUtil;
import com.zaldarel.foreigners.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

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
 * All session state lives on this instance; allWords keeps the loaded order, while exerciseQueue
 * can hold the same word more than once after requeues.
 */
public class ExercisePresenter extends ExerciseContract.Presenter {

    /**
     * Day key in yyyy-MM-dd form that learnRecord belongs to; refreshDate moves both to the new
     * day when the formatted date changes.
     */
    private String currentDate;
    private LearnRecordTable learnRecord;

    //answers slower than this are not counted as right
    private final long answerTimeLimit = 5 * 60 * 1000;
    //places ahead at which a wrongly answered word is queued again
    private final int maxRetry = 3;

    /**
     * Counters passed to showCompleteInfo: right answers, mastered words, the longest streak and
     * the minutes studied.
     */
    private CompleteInfo completeInfo;

    /**
     * Types enabled when the lists were last built; checkTypesChanged compares the preferences
     * against this to find added and removed types.
     */
    private ArrayList<ExerciseType> exerciseTypes;

    /**
     * Order in which words are shown; it starts as a copy of allWords and grows when a wrong
     * answer requeues a word, so one WordTable object can sit at two positions.
     */
    private ArrayList<WordTable> exerciseQueue;
    /**
     * One entry per loaded word, in loaded order; checkTypesChanged treats entries from doneCount
     * on as unfinished, and complete hands the whole list to the view.
     */
    private ArrayList<WordTable> allWords;
    /**
     * Queue position of currentWord, set by showWordAt and read by getRemainingWords.
     */
    private int currentIndex;

    private WordTable currentWord;
    /**
     * Entry after currentWord at the time it was shown, or null when currentWord was last.
     */
    private WordTable nextWord;

    /**
     * doneCount counts answers that did not requeue the word, and totalCount is the number of
     * loaded words, so progress reads, for example, 3 of 10.
     */
    private int totalCount;
    private int doneCount;
    /**
     * Length of the current run of right answers kept by updateContinuous.
     */
    private int continuousRight;

    /**
     * Chooses the word source and the recording and completion behaviour; the code branches on the
     * values 1 to 5.
     */
    private int mode;

    //time the exercise started and time the current word was shown
    private long answerStartTime = 0;
    /**
     * Set by startTimer; stopTimer and the final answer turn the time since then into whole
     * minutes.
     */
    private long startTime;

    private String recordDate;
    /**
     * Record for recordDate, fetched or created by setRecordDate; in mode 4 complete finishes this
     * record instead of today's learnRecord.
     */
    private LearnRecordTable courseRecord;

    //whether each word was answered right
    private HashMap<String, Boolean> rightResults;

    @Override
    public void start() {
        // Must run before any other method, because every collection used later is created here;
        // today's record is fetched or created, so learnRecord is never null after this call.
        rightResults = new HashMap<>();
        completeInfo = new CompleteInfo();
        exerciseTypes = buildExerciseTypes();
        exerciseQueue = new ArrayList<>();
        allWords = new ArrayList<>();
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        learnRecord = LearnRecordRepository.getRecord(currentDate);
        if (learnRecord == null) {
            learnRecord = LearnRecordRepository.createRecord(currentDate);
        }
    }

    public void startTimer() {
        startTime = System.currentTimeMillis();
    }


    public void stopTimer() {
        // Moves learnRecord to the current day before the session can complete. Minutes are
        // elapsed ms divided by 60000 plus one, so 90000 ms adds 2 and 10000 ms adds 1; each call
        // adds a span measured from the same startTime unless startTimer runs again.
        refreshDate();
        //study duration in minutes
        completeInfo.studyDuration += (System.currentTimeMillis() - startTime) / (60 * 1000) + 1;
    }

    @SuppressLint("CheckResult")
    public void loadWords() {
        // Mode 4 loads review words on an IO thread and handles them on the main thread; a load
        // error shows the empty state instead.
        if (mode == 4) {
            WordRepository.getInstance().loadReviewWords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<WordTable>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<WordTable> wordTables) {
                    onWordsLoaded(wordTables);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    if (getView() != null) getView().showEmptyState();
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // Other modes take the list left in the static WordListHolder. A non-empty list is
            // cleared from the holder so it is used only once; a null list makes onWordsLoaded
            // return at once, and an empty one leaves the queue empty.
            List<WordTable> words = WordListHolder.wordList;
            if (words == null || words.size() <= 0) {
                getView().showEmptyState();
            } else {
                WordListHolder.wordList = null;
            }
            onWordsLoaded(words);
        }
    }

    /**
     * Rebuilds the rest of the queue when the enabled exercise types have changed.
     */
    public void checkTypesChanged() {
        // Worked diff: if the old types were [A, B, C] and the preferences now give [A, C, D],
        // removeTypes is [B] and addTypes is [D]; when both are empty nothing changes and the
        // queue keeps its requeued entries.
        ArrayList<ExerciseType> newTypes = buildExerciseTypes();
        ArrayList<ExerciseType> removeTypes = diffTypes(newTypes, exerciseTypes);
        ArrayList<ExerciseType> addTypes = diffTypes(exerciseTypes, newTypes);
        if (removeTypes.size() > 0 || addTypes.size() > 0) {
            exerciseQueue.clear();
            // Only words from doneCount on are rebuilt, so the new queue starts at index 0 with
            // the first unfinished word, and earlier requeued entries are dropped.
            for (int i = doneCount; i < allWords.size(); i++) {
                WordTable word = allWords.get(i);
                word.exerciseTypes.removeAll(removeTypes);
                word.exerciseTypes.addAll(addTypes);
                //keep the current type if it is still enabled
                if (newTypes.contains(word.exerciseType) && !word.exerciseTypes.contains(word.exerciseType)) {
                    // pollType already removed the current type from the list, so it is put back
                    // while still enabled; without this the word would lose the type it was about
                    // to be asked with.
                    word.exerciseTypes.add(word.exerciseType);
                }
                // The list is reshuffled, listening and spelling priority is applied again, and
                // the head becomes the new current type; a word whose list is now empty gets a
                // null type, and onAnswered ignores answers for it.
                Collections.shuffle(word.exerciseTypes);
                word = prioritizeTypes(word);
                word.exerciseType = pollType(word.exerciseTypes);
                exerciseQueue.add(word);
            }
            if (exerciseQueue.size() > 0) {
                // Only the head entry is swapped for its clone; if cloning throws, the original
                // object stays in place.
                WordTable firstWord = exerciseQueue.get(0);
                //replace the first word with a copy
                WordTable cloneFirst = null;
                try {
                    cloneFirst = (WordTable) firstWord.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (cloneFirst != null) {
                    exerciseQueue.remove(0);
                    exerciseQueue.add(0, cloneFirst);
                }
            }
            ((ExerciseContract.View) getView()).showReviewWords(true, exerciseQueue);
            // Stored last so the next check compares against the preferences just applied.
            exerciseTypes = newTypes;
        }
    }

    /**
     * Returns null when currentIndex is past the end. The tail is copied because a subList is a
     * view backed by the queue and fails once the queue is structurally changed, which requeues
     * do.
     */
    private List<WordTable> getRemainingWords() {
        if (currentIndex > exerciseQueue.size() - 1) {
            return null;
        }
        List<WordTable> pickedWords = new ArrayList<>();
        pickedWords.addAll(exerciseQueue.subList(currentIndex, exerciseQueue.size()));
        return pickedWords;
    }

    public List<WordTable> getAllWords() {
        return allWords;
    }

    /**
     * @param isComplete whether the exercise was finished
     */
    public void complete(boolean isComplete) {
        // Mode 1 shows the summary and saves the date and marks the record only for a finished
        // session, but it uploads the per-type study info either way.
        if (mode == 1) {
            getView().showCompleteInfo(completeInfo, isComplete);
            if (isComplete) {
                PrefsUtil.put(ForeignersApp.context, "exercise_complete_date_key", currentDate);
                completeRecord(learnRecord);
            }

            uploadStudyInfos();
        } else if (mode == 4) {
            getView().showCompleteInfo(completeInfo, isComplete);
            if (isComplete) {
                completeRecord(courseRecord);
            }
        } else if (mode == 5) {
            ((ExerciseContract.View) getView()).appendWords(allWords);
        } else {
            if (getView() != null) {
                ((ExerciseContract.View) getView()).appendWords(allWords);
            }
            uploadGlossaryStudyInfo();
        }
    }

    public void showRemainingWords() {
        ((ExerciseContract.View) getView()).showWordList(getRemainingWords());
    }

    /**
     * Handles an answer to the current word.
     *
     * @param isRight whether the answer was right
     */
    @Override
    void onAnswered(int pracStrIndex, boolean isRight) {
        // Answers are ignored before any word is shown, or when the word has no type left.
        if (currentWord == null) return;
        if (currentWord.exerciseType == null) return;
        // Duration runs from the last showWordAt, so an answer given too late counts as wrong even
        // when it was right.
        long duration = System.currentTimeMillis() - answerStartTime;
        isRight = !isOverTime(duration) && isRight;
        boolean hasReviewed = false;
        // Words flagged as mastered skip all scoring and requeueing but still count as done.
        if (!currentWord.isMasted) {
            if (mode == 1) {
                recordAnswer(currentWord.exerciseType.getFlag(), duration, isRight);
            }
            if (!isRight) {
                // A wrong answer requeues the word with its next type; when no type is left the
                // word is not requeued and counts as done.
                hasReviewed = insertCurrentWord(pracStrIndex, maxRetry);
                if (mode == 1) {
                    //store as an error word
                    currentWord.add_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    // Only mode 1 stores error words, stamped with the time of the answer.
                    ErrorWordDao.insert(new ErrorWordTable(currentWord));
                }
            } else {
                // Modes 2 and 3 record only right answers, under flag 60, which
                // uploadGlossaryStudyInfo sends later.
                if (mode == 2 || mode == 3) {
                    recordAnswer(60, duration, true);
                }
                // Four right answers make a word mastered. For example, a word at rightNum 3
                // answered right adds one to rightNumNotMaster, reaches 4 and adds one to
                // masterNum; at rightNum 4 or more only rightNum keeps growing.
                if (currentWord.rightNum < 4) {
                    completeInfo.rightNumNotMaster++;
                }
                completeInfo.rightNum++;
                completeInfo.rightIds.add(currentWord.word_id);
                currentWord.rightNum++;
                if (currentWord.rightNum == 4) {
                    completeInfo.masterNum++;
                }
            }
        }
        // A requeued word does not advance doneCount, so progress moves only when a word leaves
        // the queue.
        if (!hasReviewed) doneCount++;
        // nextWord was taken before any requeue, so a null nextWord is not enough by itself: a
        // last word that was just appended to the end keeps the session going. The final answer
        // adds its minutes directly, rounded the same way as in stopTimer.
        if (nextWord == null && !hasReviewed) {
            //last word answered
            completeInfo.studyDuration += (System.currentTimeMillis() - startTime) / (60 * 1000) + 1;
            complete(true);
        } else {
            if (getView() != null) {
                getView().showProgressCount(doneCount, totalCount);
                if (hasReviewed) ((ExerciseContract.View) getView()).showReviewWords(false, exerciseQueue);
            }
        }
    }

    @Override
    void showWordAt(int index) {
        // The clock restarts even when index is out of range; in that case currentWord and
        // nextWord keep their old values.
        answerStartTime = System.currentTimeMillis();
        if (index >= exerciseQueue.size() || index < 0) return;
        currentIndex = index;
        currentWord = exerciseQueue.get(index);
        getView().showWord(currentWord);

        index++;
        if (index >= exerciseQueue.size()) {
            nextWord = null;
        } else {
            nextWord = exerciseQueue.get(index);
        }
    }

    /**
     * A wrong answer resets the streak to zero, showProgress is called only for positive streaks,
     * and maxContinuousNum keeps the longest streak seen.
     */
    public void updateContinuous(boolean isRight) {
        if (isRight) {
            continuousRight++;
        } else {
            continuousRight = 0;
        }
        if (continuousRight > 0) getView().showProgress(continuousRight);
        if (completeInfo.maxContinuousNum < continuousRight) {
            completeInfo.maxContinuousNum = continuousRight;
        }
    }

    /**
     * Marks the current word as mastered and reports it.
     */
    @Override
    void masterCurrentWord() {
        // The word is saved as learned. For a word below four right answers the rest of the count
        // is credited: rightNum 1 adds 3 to rightNumNotMaster and 1 to masterNum, and isMasted is
        // set so onAnswered stops scoring it. A word already at four or more is reported but not
        // flagged.
        if (currentWord == null) return;
        MobclickAgent.onEvent(ForeignersApp.context, "E11_A03");
        markWordLearned(currentWord);
        if (currentWord.rightNum < 4) {
            completeInfo.masterNum++;
            completeInfo.rightNumNotMaster += 4 - currentWord.rightNum;
            currentWord.isMasted = true;
        }
        // The report and the masterAction request both take the course id from
        // userInfo.last_course.
        final MasterWordReportTable report = new MasterWordReportTable();
        report.word_id = currentWord.word_id;
        report.course_id = ForeignersApp.userInfo.last_course.course_id;
        ForeignersApiService.INSTANCE.masterAction(ForeignersApp.userInfo.last_course.course_id, currentWord.word_id, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onNext(RespData value) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        //keep the report locally when it could not be sent
                        MasterWordReportDao.insert(report);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * learn_type is written on the passed object itself before saving, so every queue entry
     * holding that object sees the change.
     */
    private void markWordLearned(WordTable word) {
        word.learn_type = 10;
        WordStore.saveWordAsync(word);
    }

    /**
     * Assigns exercise types to the loaded words and shows them.
     */
    private void onWordsLoaded(List<WordTable> wordList) {
        // Returns without touching any state when there is no user or no list.
        if (ForeignersApp.userInfo == null || wordList == null) {
            return;
        }
        allWords.clear();
        allWords.addAll(wordList);
        // No subscribeOn is set, so this body runs during subscribe on the calling thread, and the
        // last observeOn delivers the result on the main thread. Each word gets a freshly built
        // shuffled type list, reordered by prioritizeTypes, and its head becomes the word's first
        // type.
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) {
                for (WordTable allWord : allWords) {
                    allWord.exerciseTypes = buildExerciseTypes();
                    allWord = prioritizeTypes(allWord);
                    allWord.exerciseType = pollType(allWord.exerciseTypes);
                }
                exerciseQueue.clear();
                exerciseQueue.addAll(allWords);
                emitter.onNext(0L);
            }
        }).observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // An empty queue leaves the view untouched; otherwise totalCount is set
                        // here from the loaded words.
                        if (exerciseQueue == null || exerciseQueue.size() <= 0) {
                            return;
                        }
                        totalCount = allWords.size();
                        getView().showProgressCount(doneCount, totalCount);
                        ((ExerciseContract.View) getView()).showWords(exerciseQueue);
                    }
                });
    }

    /**
     * Marks the record's goal as complete and reports it, once all words of the course
     * have been studied or in mode 4.
     */
    private void completeRecord(LearnRecordTable learnRecord) {
        // Does nothing for a null record, such as mode 4 without a record date. Otherwise the goal
        // is marked only when studied_total has reached total_words, or in mode 4; the
        // practice-star report for test_date ignores both its result and its errors.
        if (learnRecord == null) return;
        if (ForeignersApp.userInfo.last_course.studied_total >= ForeignersApp.userInfo.last_course.total_words || mode == 4) {
            learnRecord.exercise_type = true;
            learnRecord.is_complete_goal = true;
            LearnRecordRepository.updateRecord(learnRecord);

            ForeignersApiService.INSTANCE.reportPracticeStar(learnRecord.test_date).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RespData>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(RespData value) {
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Moves listening and spelling to the front for words answered right more than twice
     * but not yet practiced that way.
     */
    private WordTable prioritizeTypes(WordTable word) {
        // Example: rightNum 3 with listen and spell both 0 and types [WORD_SELECT_EXPLAIN,
        // SPELL_WORD, AUDITION_SELECT_WORD] becomes [SPELL_WORD, AUDITION_SELECT_WORD,
        // WORD_SELECT_EXPLAIN], so spelling comes first. A type moves only if it is already in the
        // list, so disabled types are never added.
        if (word.rightNum > 2 && (word.listen == 0 || word.spell == 0)) {
            if (word.listen == 0 && word.exerciseTypes.remove(ExerciseType.AUDITION_SELECT_WORD)) word.exerciseTypes.add(0, ExerciseType.AUDITION_SELECT_WORD);
            if (word.spell == 0 && word.exerciseTypes.remove(ExerciseType.SPELL_WORD)) word.exerciseTypes.add(0, ExerciseType.SPELL_WORD);
        }
        return word;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRecordDate(String recordDate) {
        // A null or empty date leaves courseRecord as it was; otherwise that date's record is
        // fetched or created.
        this.recordDate = recordDate;
        if (!TextUtils.isEmpty(this.recordDate)) {
            this.courseRecord = LearnRecordRepository.getRecord(recordDate);
            if (this.courseRecord == null) {
                this.courseRecord = LearnRecordRepository.createRecord(recordDate);
            }
        }
    }

    /**
     * Records the result of one answer to the current word.
     */
    private void recordAnswer(int select, long duration, boolean isRight) {
        // rightResults keeps only the latest result per word_id. The study info is stored with the
        // time the word was shown, the duration, and 1 or 0 for the result.
        rightResults.put(currentWord.word_id, isRight);
        StudyInfoRepository.saveStudyInfo(select, currentWord.word_id, answerStartTime, duration, isRight ? 1 : 0);
    }

    /**
     * @return the types of newType that are not in origin
     */
    private ArrayList<ExerciseType> diffTypes(ArrayList<ExerciseType> origin, ArrayList<ExerciseType> newType) {
        // The result keeps newType's order, and any duplicates in newType stay in it.
        ArrayList<ExerciseType> result = new ArrayList<>();
        for (ExerciseType type : newType) {
            if (origin.contains(type)) continue;
            result.add(type);
        }
        return result;
    }

    /**
     * Five preference switches: the first four default to on and the all-spell one to off. The
     * list is shuffled, so each word and each call gets its own order, and the list is empty when
     * every switch is off.
     */
    private ArrayList<ExerciseType> buildExerciseTypes() {
        ArrayList<ExerciseType> exerciseTypes = new ArrayList<>();
        boolean isChoice = (boolean) PrefsUtil.get(ForeignersApp.context, "word_select_explain_switch", true);
        boolean isPaintSelect = (boolean) PrefsUtil.get(ForeignersApp.context, "image_select_word_switch", true);
        boolean isListenSelect = (boolean) PrefsUtil.get(ForeignersApp.context, "audition_select_word_switch", true);
        boolean isSpell = (boolean) PrefsUtil.get(ForeignersApp.context, "word_spell_switch", true);
        boolean isAllSpell = (boolean) PrefsUtil.get(ForeignersApp.context, "all_word_spell_switch", false);
        if (isChoice) exerciseTypes.add(ExerciseType.WORD_SELECT_EXPLAIN);
        if (isPaintSelect) exerciseTypes.add(ExerciseType.EXPLAIN_SELECT_WORD);
        if (isListenSelect) exerciseTypes.add(ExerciseType.AUDITION_SELECT_WORD);
        if (isSpell) exerciseTypes.add(ExerciseType.SPELL_WORD);
        if (isAllSpell) exerciseTypes.add(ExerciseType.ALL_SPELL_WORD);
        Collections.shuffle(exerciseTypes);
        return exerciseTypes;
    }

    /**
     * Removes the head, so the list shrinks each time a type is used; returns null for a null or
     * empty list.
     */
    private ExerciseType pollType(ArrayList<ExerciseType> exerciseTypes) {
        if (exerciseTypes == null) return null;
        if (exerciseTypes.size() > 0) return exerciseTypes.remove(0);
        return null;
    }

    /**
     * Queues the current word again with its next exercise type.
     *
     * @return false when the word has no exercise type left
     */
    private boolean insertCurrentWord(int current, int insertNext) {
        // Example: with a queue of 10, a wrong answer at index 2 inserts the word at 5, and one at
        // index 8 gives 11, which is past the end, so the word is appended. The word's type is
        // replaced before the check, so a word with no types left ends up with a null type.
        current += insertNext;
        currentWord.exerciseType = pollType(currentWord.exerciseTypes);
        if (currentWord.exerciseType != null) {
            if (current >= exerciseQueue.size()) {
                exerciseQueue.add(currentWord);
            } else {
                exerciseQueue.add(current, currentWord);
            }
            return true;
        }
        return false;
    }

    /**
     * Compares day strings; when the day has changed, the new day's record is fetched or created,
     * the same way start does.
     */
    private void refreshDate() {
        final String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!currentDate.equals(date)) {
            currentDate = date;
            learnRecord = LearnRecordRepository.getRecord(currentDate);
            if (learnRecord == null) {
                learnRecord = LearnRecordRepository.createRecord(currentDate);
            }
        }
    }

    /**
     * Uploads the study statistics of every exercise type.
     */
    private void uploadStudyInfos() {
        // Sends one upload per exercise type, each with the infos stored under that type's flag;
        // types with nothing stored send nothing.
        ExerciseType[] types = ExerciseType.values();
        for (ExerciseType type : types) {
            final int flag = type.getFlag();
            uploadStudyInfo(flag, StudyInfoRepository.getStudyInfos(flag));
        }
    }

    /**
     * Uploads the glossary study statistics.
     */
    private void uploadGlossaryStudyInfo() {
        // 60 is the same flag that recordAnswer uses in modes 2 and 3.
        final int flag = 60;
        uploadGlossaryStudy(StudyInfoRepository.getStudyInfos(flag));
    }

    private void uploadStudyInfo(int type, List<StudyInfoTable> infoTables) {
        if (infoTables != null && infoTables.size() > 0) {
            // The response clears the stored infos of this flag only on code 1; any other code, or
            // an error, leaves them stored for a later upload.
            final int flag = type;
            ForeignersApiService.INSTANCE.reportStudyInfo(flag + "", JsonUtil.toJson(infoTables))
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(RespData respData) {
                            if (respData != null && respData.code == 1) {
                                StudyInfoRepository.clearStudyInfos(flag);
                            }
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

    private void uploadGlossaryStudy(List<StudyInfoTable> infoTables) {
        if (infoTables != null && infoTables.size() > 0) {
            // All stored flag-60 infos go up as one JSON body.
            ForeignersApiService.INSTANCE.reportGlossaryStudyInfo(JsonUtil.toJson(infoTables)).subscribe(new Observer<RespData>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(RespData respData) {
                    // As in uploadStudyInfo, the local flag-60 infos are cleared only on code 1.
                    if (respData != null && respData.code == 1) {
                        StudyInfoRepository.clearStudyInfos(60);
                    }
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
     * The limit is 5 * 60 * 1000 = 300000 ms; an answer taken exactly 300000 ms still counts, and
     * one taken 300001 ms does not.
     */
    private boolean isOverTime(long duration) {
        return duration > answerTimeLimit;
    }

}
