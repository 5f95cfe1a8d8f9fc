package com.zaldarel.foreigners.audio;

import android.content.Context;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.audio.mediaplayer.core.ListenerService;
import com.zaldarel.foreigners.audio.mediaplayer.event.CloseEvent;
import com.zaldarel.foreigners.data.bean.table.WordTable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The listening screens' side of the player: the word list MediaPlayerManager plays, and the
 * service that plays it.
 */
public class AudioApplication {

    private static ArrayList<WordTable> wordList = new ArrayList<>();

    public static Context getContext() {
        return ForeignersApp.appContext;
    }

    public static List<WordTable> getWordList() {
        return wordList;
    }

    public static void setWordList(ArrayList<WordTable> words) {
        wordList = words;
    }

    public static void appendWordList(ArrayList<WordTable> words) {
        wordList.addAll(words);
    }

    /**
     * Starts the service, which plays the list from the player's current word.
     */
    public static void start() {
        ListenerService.startPlayerService();
    }

    /**
     * The notification's close button: the service stops and the listening screen closes.
     */
    public static void exit() {
        EventBus.getDefault().post(new CloseEvent());
    }

    /**
     * The listening screen is gone: playing stops with the service, and the list is let go.
     */
    public static void release() {
        ListenerService.stopPlayerService();
        wordList = new ArrayList<>();
    }
}
