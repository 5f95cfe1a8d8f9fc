/*
 * Holds one saved study record and works out how many distinct word IDs were answered right and
 * wrong. The first call to any count or ID getter merges the comma-separated ID strings, including
 * the deprecated strengthen ones, into two sets, and later calls reuse them. Later edits to the ID
 * strings therefore do not show up. An ID found in the right set is never counted as an error.
 */
package com.zaldarel.foreigners.data.bean.table;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description:本地学习记录保存表
 */
public class LearnRecordTable extends BaseModel implements Serializable {
    // 考试时间
    @SerializedName("date")
    public String test_date;

    public boolean exercise_type;//练习类型

    public String right_ids;//正确的单词ID

    public String error_ids;//错误的单词ID

    public int study_time;//学习时长

    public boolean is_complete_goal;//是否完成计划

    public int right_num;//正确的单词数量

    public int error_num;//错误的单词数量

    // 巩固正确
    public List<Integer> strengthen_right;
    // 巩固错误
    public List<Integer> strengthen_error;
    // 复习正确
    @SerializedName("test_right")
    public List<Integer> right;
    // 复习错误
    @SerializedName("test_error")
    public List<Integer> error;

    @Deprecated
    public String strengthen_right_ids;//巩固正确的单词ID

    @Deprecated
    public String strengthen_error_ids;//巩固错误的单词ID

    @Deprecated
    public int strengthen_right_num;//巩固正确的单词数

    @Deprecated
    public int strengthen_error_num;//巩固错误的单词数

    /**
     * Both sets stay null until the first getter call, and getNotRepetIds then fills them
     * together.
     */
    private Set<String> rightSet;
    private Set<String> errorSet;


    //过滤重复的正确和错误单词ID，已正确的不计入错误
    private void getNotRepetIds() {
        rightSet = new HashSet<>();
        errorSet = new HashSet<>();

        StringBuilder rightIds = new StringBuilder();
        if (!TextUtils.isEmpty(right_ids) && right_ids.length() > 1)
            rightIds.append(right_ids);
        if (!TextUtils.isEmpty(strengthen_right_ids) && strengthen_right_ids.length() > 1)
            rightIds.append(strengthen_right_ids);
        // For example, right_ids "3,5," and strengthen_right_ids "8," join to "3,5,8," and split
        // into 3, 5 and 8. Java's split drops trailing empty pieces, and the check below skips
        // empty pieces from doubled commas.
        String[] rightIdArr = rightIds.toString().split(",");
        for (String anArrId : rightIdArr) {
            if (!TextUtils.isEmpty(anArrId))
                rightSet.add(anArrId);
        }

        StringBuilder errorIds = new StringBuilder();
        if (!TextUtils.isEmpty(error_ids) && error_ids.length() > 1)
            errorIds.append(error_ids);
        if (!TextUtils.isEmpty(strengthen_error_ids) && strengthen_error_ids.length() > 1)
            errorIds.append(strengthen_error_ids);
        String[] errorIdArr = errorIds.toString().split(",");
        for (String anArrErrorId : errorIdArr) {
            // With error_ids "5,7," and rightSet {3, 5, 8}, only 7 enters errorSet, so getTotalNum
            // returns 4.
            if ((!rightSet.contains(anArrErrorId)) && !TextUtils.isEmpty(anArrErrorId)) {
                errorSet.add(anArrErrorId);
            }
        }
    }

    public int getTotalNum() {
        return getTotalRightNum() + getTotalErrorNum();
    }

    public int getTotalRightNum() {
        if (rightSet == null)
            getNotRepetIds();
        return rightSet.size();
    }

    public int getTotalErrorNum() {
        if (errorSet == null)
            getNotRepetIds();
        return errorSet.size();
    }

    public String getNotRepetTotalIds() {
        // Each part ends with a comma, which keeps the joined list separated: "3,5," plus "7,"
        // gives "3,5,7,".
        return getNotRepetRightIds() + getNotRepetErrorIds();
    }

    public String getNotRepetRightIds() {
        if (rightSet == null)
            getNotRepetIds();
        String rightIds = "";
        // HashSet.toString gives a string like "[3, 5]", which becomes "3,5," with a trailing
        // comma. The order follows the HashSet and is not sorted, and an empty set yields "".
        if (rightSet.size() > 0)
            rightIds = rightSet.toString().replace("[", "").replace(" ", "")
                    .replace("]", ",");
        return rightIds;
    }

    public String getNotRepetErrorIds() {
        if (errorSet == null)
            getNotRepetIds();
        String errorIds = "";
        if (errorSet.size() > 0)
            errorIds = errorSet.toString().replace("[", "").replace(" ", "")
                    .replace("]", ",");
        return errorIds;
    }
}
