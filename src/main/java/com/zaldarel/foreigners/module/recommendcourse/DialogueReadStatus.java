package com.zaldarel.foreigners.module.recommendcourse;

/**
 * Where the reading aloud of a dialogue line stands.
 */
public enum DialogueReadStatus {
    INIT, PLAY_EXAMPLE, RECORDING, SCORING, SUCCESS, FAILED, COMPLETE
}
