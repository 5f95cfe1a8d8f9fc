package com.zaldarel.foreigners.audio.mediaplayer.event;

/**
 * The close button of the notification was tapped: playback ends and the listening screen closes.
 */
public class CloseEvent {
}
