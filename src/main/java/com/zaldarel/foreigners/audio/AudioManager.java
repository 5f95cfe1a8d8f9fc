package com.zaldarel.foreigners.audio;

import android.media.MediaPlayer;

/**
 * Plays one track beside AudioPlayer, such as a scene course's chapter audio, which is paused while
 * the user records and resumed afterwards. A track that has played to its end is let go.
 */
public class AudioManager {

    private static AudioManager instance;

    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    public void play(String path) {
        release();
        paused = false;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // A pause asked for while preparing holds the track until resume.
                if (!paused) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void pause() {
        paused = true;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void release() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
