package com.zaldarel.foreigners.audio.mediaplayer.event;

/**
 * A play has finished, before the next one begins.
 */
public class SentenceUpdateEvent {
}
