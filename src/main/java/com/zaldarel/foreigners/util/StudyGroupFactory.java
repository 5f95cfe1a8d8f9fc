package com.zaldarel.foreigners.util;

import com.zaldarel.foreigners.data.bean.table.EbbinghausRecordTable;

/**
 * Projected rows of the review plan, one per future day. The plan learns one group a day and
 * reviews each group 1, 2, 4, 7 and 15 days after it was learned, so a day lists at most five
 * review groups and the last group's final review falls 15 days after the last learning day.
 */
public class StudyGroupFactory {

    private static final int[] REVIEW_DAYS = {1, 2, 4, 7, 15};

    /**
     * @param recordCount rows stored so far, one per day, so day n of the plan learned group n
     * @param groupCode   with dayOffset, the highest group learned by that day: groupCode + dayOffset
     * @param dayOffset   days after today, from 1
     * @param date        that day, "yyyy-MM-dd"
     */
    public static EbbinghausRecordTable createRecord(int recordCount, int groupCode, int dayOffset, String date) {
        int day = recordCount + dayOffset;
        int lastGroup = groupCode + dayOffset;
        StringBuilder reviewGroups = new StringBuilder();
        for (int reviewDay : REVIEW_DAYS) {
            int group = day - reviewDay;
            if (group >= 1 && group <= lastGroup) {
                if (reviewGroups.length() > 0) {
                    reviewGroups.append(",");
                }
                reviewGroups.append(group);
            }
        }
        EbbinghausRecordTable record = new EbbinghausRecordTable();
        record.study_time = date;
        record.learn_group_num = lastGroup;
        record.review_group_num = reviewGroups.toString();
        // No review group is under way on a day still to come.
        record.current_review_group_num = -1;
        return record;
    }
}
