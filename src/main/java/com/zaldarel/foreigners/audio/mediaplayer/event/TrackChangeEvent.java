package com.zaldarel.foreigners.audio.mediaplayer.event;

import com.zaldarel.foreigners.data.bean.table.WordTable;

/**
 * The first play of another word has begun.
 */
public class TrackChangeEvent {
    public WordTable word;

    public TrackChangeEvent(WordTable word) {
        this.word = word;
    }
}
