/*
 * Plays one audio file at a time through a single shared MediaPlayer, repeating it a set number of
 * times and reporting to an optional PlayerListener and an optional AudioCallback. play resets the
 * player and prepares it asynchronously. onPrepared starts playback and a progress thread that
 * reports the position every 100 ms, and onCompletion either counts down and restarts or reports
 * the finish. stop sets a flag that keeps a pending prepare from starting, and onError replaces
 * the MediaPlayer so the next play uses a fresh one.
 */
package com.zaldarel.foreigners.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer {

    private static AudioPlayer instance;

    private PlayerListener listener;
    private AudioCallback callback;
    private Thread progressThread;

    private MediaPlayer player;
    private String path;
    private boolean paused;
    private int remainingRepeats;
    private boolean stopped;

    /**
     * Creates the shared instance on first use and otherwise only swaps the listener. The callback
     * is cleared on every call, so a caller registered through getInstance(AudioCallback) stops
     * hearing events once anyone calls init.
     */
    public static AudioPlayer init(PlayerListener listener) {
        if (instance == null) {
            instance = new AudioPlayer(listener);
        } else {
            instance.setListener(listener);
        }
        instance.callback = null;
        return instance;
    }

    /**
     * Like init, for a caller that listens with an AudioCallback; null listens to nothing.
     */
    public static AudioPlayer getInstance(AudioCallback callback) {
        // Because init(null) is used, any PlayerListener set earlier is dropped here.
        AudioPlayer player = init(null);
        player.callback = callback;
        return player;
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    private AudioPlayer(PlayerListener listener) {
        this.listener = listener;
        setupPlayer();
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    private void setupPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After an error, onError has already swapped in a new player. The failed one is
                // released here and its repeats are dropped, so the track finishes.
                if (mp != player) {
                    mp.release();
                    remainingRepeats = 0;
                }
                // The count includes the pass that just ended. With play(path, 3), the first
                // completion drops it to 2 and restarts, the second drops it to 1 and restarts,
                // and the third finishes, so the file plays three times; a count of 0 or 1 plays
                // once.
                if (remainingRepeats - 1 > 0) {
                    remainingRepeats--;
                    if (listener != null) {
                        listener.onRemainingChanged(remainingRepeats);
                    }
                    // While paused, the count still drops, but the next pass starts only when
                    // pauseOrResume is called.
                    if (!paused) {
                        player.start();
                        startProgressThread();
                    }
                } else {
                    stopProgressThread();
                    if (listener != null) {
                        listener.onFinish();
                    }
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (stopped) {
                    return;
                }
                player.start();
                startProgressThread();
                if (listener != null) {
                    listener.onStart();
                }
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Swaps in a new MediaPlayer, so later play calls use a player in a usable state.
                // Returning false still brings onCompletion, which releases the failed player.
                setupPlayer();
                if (listener != null) {
                    listener.onError();
                }
                if (callback != null) {
                    callback.onError(what);
                }
                return false;
            }
        });
    }

    private void startProgressThread() {
        // Interrupting the old thread makes its sleep throw InterruptedException, which its catch
        // absorbs, so the old loop ends at its next sleep at the latest.
        if (progressThread != null && progressThread.isAlive()) {
            try {
                progressThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reports run on this background thread, not on the thread that called play.
                    // The loop ends once playback stops or neither receiver is set.
                    while (player.isPlaying() && (listener != null || callback != null)) {
                        if (listener != null) {
                            listener.onProgress(getCurrentPosition());
                        }
                        if (callback != null) {
                            callback.onProgress(getCurrentPosition());
                        }
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        progressThread.start();
    }

    private void stopProgressThread() {
        if (progressThread != null && progressThread.isAlive()) {
            try {
                progressThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private long getCurrentPosition() {
        return player != null ? player.getCurrentPosition(): 0;
    }

    /**
     * reset returns the player to idle, so setDataSource is accepted whatever state a previous
     * track left it in. Any exception is printed and swallowed with no callback. The flags are
     * cleared only after setDataSource succeeds, so a bad path leaves stopped and paused as they
     * were.
     */
    public void play(String filePathName, int repeat) {
        try {
            path = filePathName;
            remainingRepeats = repeat;
            player.reset();
            player.setDataSource(path);
            stopped = false;
            paused = false;
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when it resumed playback, and false when it paused, when there is no player, or
     * when an exception was caught. Resuming notifies neither receiver; it only restarts the
     * progress thread.
     */
    public boolean pauseOrResume() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                    paused = true;
                    if (callback != null) {
                        callback.onPause();
                    }
                    return false;
                } else {
                    paused = false;
                    player.start();
                    startProgressThread();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        // Zeroing the count makes any completion that still arrives report a finish instead of
        // restarting.
        remainingRepeats = 0;
        stopped = true;
        path = "";
        // Only a playing or paused player is stopped here. A pending prepare is held back by the
        // stopped flag.
        if (player != null && (player.isPlaying() || paused)) {
            player.stop();
            player.reset();
            paused = false;
        }
        // onStop is sent even when nothing was playing.
        if (callback != null) {
            callback.onStop();
        }
    }

    public interface PlayerListener {

        void onFinish();

        void onRemainingChanged(int remainingRepeats);

        void onProgress(long length);

        void onStart();

        void onError();
    }

    /**
     * onError receives the what code from MediaPlayer's error callback, and onProgress receives
     * the value of getCurrentPosition.
     */
    public interface AudioCallback {

        void onStart();

        void onComplete();

        void onStop();

        void onPause();

        void onError(int what);

        void onProgress(long progress);
    }

}
