package com.zaldarel.foreigners.audio.mediaplayer.event;

import com.zaldarel.foreigners.audio.mediaplayer.core.LoopTimes;
import com.zaldarel.foreigners.audio.mediaplayer.core.SourceType;

/**
 * A play begins: what it plays, how often each part plays, and which of those plays this is
 * (1 for the first).
 */
public class SourceChangedEvent {
    public SourceType sourceType;
    public LoopTimes loopTimes;
    public int currentTimes;

    public SourceChangedEvent(SourceType sourceType, LoopTimes loopTimes, int currentTimes) {
        this.sourceType = sourceType;
        this.loopTimes = loopTimes;
        this.currentTimes = currentTimes;
    }
}
