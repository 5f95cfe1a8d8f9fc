/*
 * Carries the settings for one exercise session: the words to practise, the exercise pattern, the
 * page that follows completion, the report style and star display, plus display text such as a
 * title and a date. Each build method sets one field and returns the same object, so calls chain
 * on a new instance. It is Serializable so it can be put in an Intent extra or a Bundle.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import com.zaldarel.foreigners.data.bean.ExerciseWord;

import java.io.Serializable;
import java.util.List;

public class ExerciseParam implements Serializable{

    public List<ExerciseWord> exerciseWordList;
    public ExercisePatternType mExercisePatternType;
    public CompletePageType mCompletePageType;
    public ReportInfoType mReportInfoType;
    public boolean mShowRightCount;
    public boolean mReportExerciseStar;
    public ReportExerciseStarType mReportExerciseStarType;
    public String mExerciseStarDate;
    public String mTitleContent;

    //练习类型
    public enum ExercisePatternType {
        ALL,
        EXPLAIN_SELECT_WORD,
        WORD_SELECT_EXPLAIN,
        AUDITION_SELECT_WORD,
        AUDITION_SPELL_WORD,
    }

    //下一步跳转页
    public enum CompletePageType {
        NORMAL,
        EBBINGHAUS_LIST,
        REMOVE_FAVORITE_LIST,
        REMOVE_ERROR_LIST,
    }

    //学习报告样式
    public enum ReportInfoType {
        NORMAL,
        SPECIAL_EXERCISE,
    }

    //学习报告特殊练习星星显示
    public enum ReportExerciseStarType {
        NONE,//不显示星星
        CROWN,//显示王冠
        CROWN_AND_STAR,//显示王冠和星星
    }

    /**
     * Each setter returns this so calls chain, for example new
     * ExerciseParam().buildExerciseWordList(words).buildCompletePageType(CompletePageType.EBBINGHAUS_LIST);
     * calling one twice keeps the last value.
     */
    public ExerciseParam buildExerciseWordList(List<ExerciseWord> exerciseWordList) {
        this.exerciseWordList = exerciseWordList;
        return this;
    }

    public ExerciseParam buildExercisePatternType(ExercisePatternType exercisePatternType) {
        this.mExercisePatternType = exercisePatternType;
        return this;
    }

    public ExerciseParam buildCompletePageType(CompletePageType completePageType) {
        this.mCompletePageType = completePageType;
        return this;
    }

    public ExerciseParam buildReportInfoType(ReportInfoType reportInfoType) {
        this.mReportInfoType = reportInfoType;
        return this;
    }

    public ExerciseParam buildReportExerciseStarType(ReportExerciseStarType reportExerciseStarType) {
        this.mReportExerciseStarType = reportExerciseStarType;
        return this;
    }

    public ExerciseParam buildShowRightCount(boolean showRightCount) {
        this.mShowRightCount = showRightCount;
        return this;
    }

    public ExerciseParam buildExerciseStarDate(String exerciseStarDate) {
        this.mExerciseStarDate = exerciseStarDate;
        return this;
    }

    public ExerciseParam buildTitleContent(String titleContent) {
        this.mTitleContent = titleContent;
        return this;
    }

    /**
     * The four enums default to ALL, NORMAL, NORMAL and NONE; the word list, date and title stay
     * null and both booleans false until set.
     */
    public ExerciseParam() {
        exerciseWordList = null;
        mExercisePatternType = ExercisePatternType.ALL;
        mCompletePageType = CompletePageType.NORMAL;
        mReportInfoType = ReportInfoType.NORMAL;
        mReportExerciseStarType = ReportExerciseStarType.NONE;
    }
}
