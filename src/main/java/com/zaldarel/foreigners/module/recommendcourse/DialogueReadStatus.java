package com.zaldarel.foreigners.module.recommendcourse;

/**
 * Where the learner is with a dialogue line of a scene course.
 */
public enum DialogueReadStatus {
    INIT, PLAY_EXAMPLE, RECORDING, SCORING, SUCCESS, FAILED, COMPLETE
}
