// Replacement for com.shuyu:GSYVideoPlayer (GSYVideoBaseManager), which no registry serves.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * Plays one video at a time through the media player f() makes, on the main thread, for the
 * player view that is its listener. e() (init) must run first, b(context) before preparing;
 * a(true) mutes it. Preparing and releasing are queued, so they run in the order asked, from any
 * thread.
 */
public abstract class b_2 implements GSYVideoViewBridge {
    protected Context context;
    private Handler handler;
    private GSYMediaPlayerListener listener;
    private com.shuyu.gsyvideoplayer.e.a player;
    private Surface surface;
    private boolean needMute;

    /** Hands the media player's events to whichever player view is the listener at the time. */
    private final GSYMediaPlayerListener events = new GSYMediaPlayerListener() {
        @Override
        public void onPrepared() {
            if (listener != null) listener.onPrepared();
        }

        @Override
        public void onAutoCompletion() {
            if (listener != null) listener.onAutoCompletion();
        }

        @Override
        public void onCompletion() {
            if (listener != null) listener.onCompletion();
        }

        @Override
        public void onBufferingUpdate(int percent) {
            if (listener != null) listener.onBufferingUpdate(percent);
        }

        @Override
        public void onSeekComplete() {
            if (listener != null) listener.onSeekComplete();
        }

        @Override
        public void onError(int what, int extra) {
            if (listener != null) listener.onError(what, extra);
        }

        @Override
        public void onInfo(int what, int extra) {
            if (listener != null) listener.onInfo(what, extra);
        }

        @Override
        public void onVideoSizeChanged() {
            if (listener != null) listener.onVideoSizeChanged();
        }
    };

    protected void e() {
        // Preparing and releasing run on the main thread here. The library's manager runs them on
        // a background thread of its own and only hands events back to the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    protected abstract com.shuyu.gsyvideoplayer.e.a f();

    public void b(Context context) {
        this.context = context.getApplicationContext();
    }

    public void a(boolean needMute) {
        this.needMute = needMute;
        if (player != null) {
            player.setNeedMute(needMute);
        }
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener;
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        // The listener is held by a strong reference here, while the library's manager keeps it in
        // a weak reference.
        this.listener = listener;
    }

    @Override
    public void prepare(final String url, final boolean looping, final float speed) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                player = f();
                player.init(context, url, looping, speed, needMute, events);
                if (surface != null) {
                    player.showDisplay(surface);
                }
            }
        });
    }

    @Override
    public void releaseMediaPlayer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                releasePlayer();
            }
        });
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.showDisplay(surface);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player == null ? 0 : player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player == null ? 0 : player.getVideoHeight();
    }
}
