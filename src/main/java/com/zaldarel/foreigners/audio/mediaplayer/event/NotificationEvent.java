package com.zaldarel.foreigners.audio.mediaplayer.event;

/**
 * A play has started or resumed: the notification and the play button show it playing.
 */
public class NotificationEvent {
}
