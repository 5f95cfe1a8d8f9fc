// Replacement for com.shuyu:GSYVideoPlayer (IjkPlayerManager), which no registry serves: plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.e;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

/**
 * Plays a url (or a file path) with android.media.MediaPlayer, prepared asynchronously, and
 * reports its events. a(level) sets the least android.util.Log priority it logs them at; 8 and
 * above log nothing.
 */
public class b implements a, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "GSYMediaPlayer";
    private static int logLevel = Log.INFO;

    private MediaPlayer mediaPlayer;
    private GSYMediaPlayerListener listener;
    private float speed = 1f;
    private boolean prepared;

    public static void a(int level) {
        // This only sets whether this class writes its messages to android.util.Log at priority
        // INFO, which it does for a level of INFO or lower. The library's manager uses the level
        // for ijkplayer's native logging instead.
        logLevel = level;
    }

    private static void log(String message) {
        if (logLevel <= Log.INFO) {
            Log.i(TAG, message);
        }
    }

    @Override
    public void init(Context context, String url, boolean looping, float speed, boolean mute,
                     GSYMediaPlayerListener listener) {
        this.listener = listener;
        this.speed = speed;
        // A platform MediaPlayer plays the video here, where the library's manager of this role
        // plays through ijkplayer's IjkMediaPlayer.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(looping);
        setNeedMute(mute);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        log("prepare " + url);
        try {
            if (url.startsWith("/")) {
                mediaPlayer.setDataSource(url);
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(url));
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            log("cannot open " + url + ": " + e);
            listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void showDisplay(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setNeedMute(boolean mute) {
        mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    /** Takes effect at once while playing, else at the next start. */
    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared && mediaPlayer.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        // Below API 23 the speed is left unchanged here, because PlaybackParams needs API 23. The
        // library's manager sets the speed through ijkplayer, which does not depend on the
        // platform version.
        if (Build.VERSION.SDK_INT >= 23) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void start() {
        mediaPlayer.start();
        if (speed != 1f) {
            applySpeed();
        }
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(long time) {
        if (prepared) {
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void release() {
        log("release");
        prepared = false;
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        log("prepared");
        prepared = true;
        listener.onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        log("completed");
        listener.onAutoCompletion();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        listener.onBufferingUpdate(percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        listener.onSeekComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        log("error " + what + "," + extra);
        listener.onError(what, extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        listener.onInfo(what, extra);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        listener.onVideoSizeChanged();
    }
}
