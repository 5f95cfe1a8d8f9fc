/*
 * Lists the exercise kinds, each pairing a numeric flag with the string resource for its category
 * label. Several kinds share a label; three of them use exercise_category_1.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import com.zaldarel.foreigners.R;

public enum ExerciseType {
    WORD_SELECT_EXPLAIN(45, R.string.exercise_category_1), // 英译汉选择
    EXPLAIN_SELECT_WORD(44, R.string.exercise_category_1), // 汉译英选择
    AUDITION_SELECT_WORD(41, R.string.exercise_category_2), // 听音选词
    SPELL_WORD(43, R.string.exercise_category_3), // 汉译英默写
    AUDITION_SPELL_WORD(42, R.string.exercise_category_4), // 听力默写
    SENTENCE_SPELL_IMAGE(46, R.string.exercise_category_1),
    ALL_SPELL_WORD(47, R.string.exercise_category_3);

    ExerciseType(int flag, int stringId) {
        this.flag = flag;
        this.StringId = stringId;
    }

    public int getFlag() {
        return flag;
    }


    public int getStringId() {
        return StringId;
    }

    /**
     * Declared after the constructor but assigned in it, so the defaults of 0 are always
     * overwritten.
     */
    private int flag = 0;
    private int StringId = 0;
}
