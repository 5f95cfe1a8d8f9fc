package com.zaldarel.foreigners.module.main;

/**
 * 课程学习状态
 */
public enum CourseStudyStatus {
    /**
     * Adding a constant means handling it wherever this status is switched on.
     */
    STUDY,      //学习状态
    EXERCISE,   //练习状态
    COMPLETE    //完成状态
}
