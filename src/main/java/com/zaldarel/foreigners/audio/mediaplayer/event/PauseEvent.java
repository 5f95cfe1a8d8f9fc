package com.zaldarel.foreigners.audio.mediaplayer.event;

/**
 * Playback was paused.
 */
public class PauseEvent {
}
