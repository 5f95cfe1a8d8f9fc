/*
 * Plays short sound effects from raw resources through one shared SoundPool, addressed by integer
 * type keys rather than resource ids. getInstance creates the singleton from the application
 * context, and creating it loads every sound at once: fixed keys between 101 and 118, kill sounds
 * under 201 to 211 and letter sounds under 301 to 326. play looks up the loaded sound id for a key
 * and records the stream it started, so that pause can stop it. release tears the pool down on a
 * worker thread and builds a fresh instance.
 */
package com.zaldarel.foreigners.util;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundPlayer {

    private SoundPool soundPool;
    private SparseIntArray soundIds;
    private SparseIntArray streamIds;

    /**
     * killKeys and killResIds are parallel lists: the sound at index i of killResIds is stored
     * under the key at index i of killKeys, so both lists must keep the same length and order.
     */
    private static final List<Integer> killKeys = new ArrayList<>(Arrays.asList(
            201,
            202,
            203,
            204,
            205,
            206,
            207,
            208,
            209,
            210,
            211));

    private static final List<Integer> killResIds = new ArrayList<>(Arrays.asList(
            R.raw.first_blood,
            R.raw.double_kill,
            R.raw.killing_spree,
            R.raw.dominating,
            R.raw.mega_kill,
            R.raw.unstoppable,
            R.raw.wicked_sick,
            R.raw.monster_kill,
            R.raw.godlike,
            R.raw.holy_cups,
            R.raw.holy_call));

    /**
     * Letter keys 301 to 326 pair by index with the a to z resources in letterResIds.
     */
    private static final List<Integer> letterKeys = new ArrayList<>(Arrays.asList(
            301,
            302,
            303,
            304,
            305,
            306,
            307,
            308,
            309,
            310,
            311,
            312,
            313,
            314,
            315,
            316,
            317,
            318,
            319,
            320,
            321,
            322,
            323,
            324,
            325,
            326));

    private static final List<Integer> letterResIds = new ArrayList<>(Arrays.asList(
            R.raw.a,
            R.raw.b,
            R.raw.c,
            R.raw.d,
            R.raw.e,
            R.raw.f,
            R.raw.g,
            R.raw.h,
            R.raw.i,
            R.raw.j,
            R.raw.k,
            R.raw.l,
            R.raw.m,
            R.raw.n,
            R.raw.o,
            R.raw.p,
            R.raw.q,
            R.raw.r,
            R.raw.s,
            R.raw.t,
            R.raw.u,
            R.raw.v,
            R.raw.w,
            R.raw.x,
            R.raw.y,
            R.raw.z));

    private static SoundPlayer instance;

    private SoundPlayer(Context context) {
        // The pool plays at most four streams at once.
        soundPool = new SoundPool(4, 3, 10);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {}
        });

        soundIds = new SparseIntArray();
        streamIds = new SparseIntArray();
        loadSounds(context);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized SoundPlayer getInstance(){
        if (instance == null) {
            instance = new SoundPlayer(ForeignersApp.context);
        }
        return instance;
    }

    private void loadSounds(Context context){
        // Each key maps to the sound id returned by SoundPool.load. Loading finishes in the
        // background, so keys map to ids before their sounds are ready.
        soundIds.put(101, soundPool.load(context, R.raw.answer_correct, 1));
        soundIds.put(103, soundPool.load(context, R.raw.answer_wrong, 1));
        soundIds.put(104, soundPool.load(context, R.raw.regret, 1));
        soundIds.put(105, soundPool.load(context, R.raw.ding_ling, 1));

        soundIds.put(107, soundPool.load(context, R.raw.amazing, 1));
        soundIds.put(108, soundPool.load(context, R.raw.test_count_down, 1));
        soundIds.put(109, soundPool.load(context, R.raw.start_click, 1));
        soundIds.put(110, soundPool.load(context, R.raw.bottom_tab_click, 1));

        soundIds.put(111, soundPool.load(context, R.raw.reward_increase, 1));
        soundIds.put(112, soundPool.load(context, R.raw.increase_sound, 1));
        soundIds.put(113, soundPool.load(context, R.raw.try_again, 1));
        soundIds.put(114, soundPool.load(context, R.raw.misson_complete, 1));

        soundIds.put(115, soundPool.load(context, R.raw.perfect, 1));
        soundIds.put(116, soundPool.load(context, R.raw.awesome, 1));
        soundIds.put(117, soundPool.load(context, R.raw.good, 1));
        soundIds.put(118, soundPool.load(context, R.raw.test_item_hide, 1));

        for (int i = 0; i < killResIds.size(); i++) {
            int resId = killResIds.get(i);
            int key = killKeys.get(i);
            soundIds.put(key, soundPool.load(context, resId, 1));
        }

        for (int i = 0; i < letterResIds.size(); i++) {
            int resId = letterResIds.get(i);
            int key = letterKeys.get(i);
            soundIds.put(key, soundPool.load(context, resId, 1));
        }
    }

    public synchronized void play(int type) {
        if (soundPool == null) return;

        float leftVolume = 1f;
        float rightVolume = 1f;
        int priority = 0;
        int loop = 0;
        float rate = 1f;
        int streamId = soundPool.play(soundIds.get(type), leftVolume, rightVolume, priority, loop, rate);
        // A type with no loaded sound plays nothing; only a failed play of a loaded one starts the
        // pool over.
        if (streamId == 0 && soundIds.get(type) != 0) {
            release();
        } else {
            // append overwrites the stream id already stored for that type, so pause reaches only
            // the most recently started stream of each type.
            streamIds.append(type, streamId);
        }
    }

    public synchronized void pause(int type) {
        if (soundPool == null) return;
        // Uses the stream that play last recorded for this type; a type that was never played
        // yields 0.
        soundPool.pause(streamIds.get(type));
    }

    /**
     * Counts above the number of kill sounds clamp to the last one. killCount must be at least 1,
     * because 0 would index -1. For example, killCount 3 plays key 203, loaded from killing_spree,
     * and 20 plays key 211.
     */
    public void playKillSound(int killCount) {
        if (killCount > killResIds.size()) {
            killCount = killResIds.size();
        }
        play(killKeys.get(killCount - 1));
    }

    public void playLetter(String letter) {
        String LETTERS = "";
        // The position of the letter within LETTERS selects the letter key, so a letter at
        // position 0 plays key 301. A letter that is not found plays nothing.
        int index = LETTERS.indexOf(letter);
        if (index >= 0) {
            play(letterKeys.get(index));
        }
    }

    /**
     * The teardown takes the instance lock, so it waits for any play or pause in progress.
     * Afterwards this object stays unusable, and only callers that fetch getInstance again get the
     * rebuilt player.
     */
    public void release() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (SoundPlayer.this) {
                    if (soundPool != null) {
                        soundPool.release();
                        soundPool = null;
                    }
                    if (soundIds != null) {
                        soundIds.clear();
                        soundIds = null;
                    }
                }

                // The static field is cleared outside the lock, and calling getInstance then
                // builds a new player, which reloads every sound.
                SoundPlayer.instance = null;
                SoundPlayer.getInstance();
            }
        }).start();
    }

}
