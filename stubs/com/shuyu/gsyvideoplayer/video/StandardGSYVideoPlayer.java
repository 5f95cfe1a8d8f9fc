// Replacement for com.shuyu:GSYVideoPlayer (StandardGSYVideoPlayer), which no registry serves.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.shuyu.gsyvideoplayer.c_2;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.zaldarel.foreigners.R;

/**
 * A video player view. It inflates getLayoutId() (none here) into itself and uses the views it
 * finds by id: start (start/pause button), loading, thumb (holds the thumbnail), layout_top and
 * layout_bottom (controls), bottom_progressbar, lock_screen, surface_container (where the video
 * shows; the player itself without one). setUp gives the url or file path, startPlayLogic or the
 * start button plays it through getGSYVideoManager(), a video manager shared with other players:
 * a player that starts takes the manager, and the one it took it from returns to normal. The state
 * (CURRENT_STATE_*) drives which views show; the callback (setVideoAllCallBack) and the progress
 * listener hear what happens. A tap on the video calls onClickUiToggle, a double tap
 * touchDoubleUp, a drag seeks (sideways) or sets the brightness (left half) or volume (right).
 */
public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener,
        View.OnTouchListener, TextureView.SurfaceTextureListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected Context mContext;
    protected String mUrl;
    protected int mCurrentState = -1;
    protected int mPlayPosition = -22;
    protected String mPlayTag = "";
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mNeedLockFull;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected View mLockScreen;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ViewGroup mThumbImageViewLayout;
    protected ProgressBar mBottomProgressBar;
    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        onVideoPause();
                    }
                }
            };

    private AudioManager audioManager;
    private GestureDetector gestureDetector;
    private RenderView renderView;
    private Surface surface;
    private com.shuyu.gsyvideoplayer.c.g videoAllCallBack;
    private com.shuyu.gsyvideoplayer.g.d progressListener;
    private boolean looping;
    private float speed = 1f;
    private boolean thumbPlay;
    private boolean needShowWifiTip = true;
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;
    private boolean moved;
    private float downX;
    private float downY;
    private long downPosition;
    private int downVolume;
    private float downBrightness;
    private long seekPosition;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            GSYVideoViewBridge manager = getGSYVideoManager();
            int position = (int) manager.getCurrentPosition();
            int duration = (int) manager.getDuration();
            int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
            if (mBottomProgressBar != null) {
                mBottomProgressBar.setProgress(progress);
                mBottomProgressBar.setSecondaryProgress(bufferPercent);
            }
            if (progressListener != null) {
                progressListener.a(progress, bufferPercent, position, duration);
            }
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                postDelayed(this, 300);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
        mStartButton = findViewById(R.id.start);
        mLoadingProgressBar = findViewById(R.id.loading);
        mLockScreen = findViewById(R.id.lock_screen);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        mThumbImageViewLayout = (ViewGroup) findViewById(R.id.thumb);
        mBottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        ViewGroup surfaceContainer = (ViewGroup) findViewById(R.id.surface_container);
        if (surfaceContainer == null) {
            surfaceContainer = this;
        }
        renderView = new RenderView(context);
        renderView.setSurfaceTextureListener(this);
        surfaceContainer.addView(renderView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceContainer.setOnTouchListener(this);
        if (mStartButton != null) {
            mStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartIcon();
                }
            });
        }
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (thumbPlay && !TextUtils.isEmpty(mUrl) && mCurrentState == CURRENT_STATE_NORMAL) {
                        startPlayLogic();
                    }
                }
            });
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                notifyCallback('u');
                onClickUiToggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }
        });
    }

    /** The layout inflated into the player; 0 for none. */
    public int getLayoutId() {
        // This returns 0 here, so init inflates nothing and finds no control views unless a
        // subclass returns a layout. The library's StandardGSYVideoPlayer returns its own standard
        // layout.
        return 0;
    }

    /** The video manager this player plays through. */
    public GSYVideoViewBridge getGSYVideoManager() {
        c_2.a().b(getContext().getApplicationContext());
        return c_2.a();
    }

    /** Stops and releases what the manager plays. */
    protected void releaseVideos() {
        c_2.b();
    }

    /** Sets what to play (cacheWithPlay and title are not used) and returns to the normal state. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        notifyCallback('t');
        prepareVideo();
    }

    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        setKeepScreenOn(true);
        bufferPercent = 0;
        manager.prepare(mUrl, looping, speed);
        if (surface != null) {
            manager.setDisplay(surface);
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        notifyCallback('a');
    }

    /** What the start button does: play, pause or resume as the state asks. */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (needShowWifiTip && !mUrl.startsWith("/") && !mUrl.startsWith("file")
                    && !CommonUtil.isWifiConnected(getContext())) {
                showWifiDialog();
                return;
            }
            startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
            notifyCallback('e');
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            notifyCallback('g');
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        }
    }

    private void startButtonLogic() {
        notifyCallback(mCurrentState == CURRENT_STATE_ERROR ? 'd' : 'c');
        prepareVideo();
    }

    private void showWifiDialog() {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.tips_not_wifi)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startButtonLogic();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** Lets the video go if this player is the one playing it. */
    public void release() {
        if (getGSYVideoManager().listener() == this) {
            releaseVideos();
        }
    }

    public void seekTo(long position) {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().seekTo(position);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setSpeed(speed);
        }
    }

    /** Whether the video plays again from the start when it ends; applies from the next start. */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Whether a tap on the thumbnail starts the video. */
    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setVideoAllCallBack(com.shuyu.gsyvideoplayer.c.g callBack) {
        videoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(com.shuyu.gsyvideoplayer.g.d listener) {
        progressListener = listener;
    }

    /** Whether starting a stream off Wi-Fi asks first. */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(progressTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                showUi(VISIBLE, INVISIBLE, VISIBLE);
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                post(progressTask);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                showUi(VISIBLE, INVISIBLE, -1);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
            case CURRENT_STATE_ERROR:
                showUi(VISIBLE, INVISIBLE, VISIBLE);
                break;
            default:
        }
    }

    private void showUi(int start, int loading, int thumb) {
        setViewShowState(mStartButton, start);
        setViewShowState(mLoadingProgressBar, loading);
        if (thumb >= 0) {
            setViewShowState(mThumbImageViewLayout, thumb);
        }
        updateStartImage();
    }

    protected void changeUiToPreparingShow() {
        showUi(INVISIBLE, VISIBLE, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        showUi(VISIBLE, INVISIBLE, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        showUi(INVISIBLE, VISIBLE, -1);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Shows pause on the start button while playing, play otherwise. */
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    /** A tap on the video shows or hides the controls. */
    protected void onClickUiToggle() {
        // Here the controls stay as they are until the next tap. The library's player also hides
        // them on a timer after they are shown.
        int visibility = mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
        setViewShowState(mTopContainer, visibility);
        setViewShowState(mBottomContainer, visibility);
    }

    /** A double tap pauses or resumes. */
    protected void touchDoubleUp() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            clickStartIcon();
        }
    }

    /** Decides, at the start of a drag, whether it seeks, sets the brightness or the volume. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= absDeltaY) {
            mChangePosition = isInPlayingState();
            downPosition = getGSYVideoManager().getCurrentPosition();
        } else if (downX < getWidth() / 2f) {
            mBrightness = mContext instanceof Activity;
        } else {
            mChangeVolume = true;
            downVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                mChangePosition = mChangeVolume = mBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.max(Math.abs(dx), Math.abs(dy)) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                    moved = true;
                    if (mContext instanceof Activity) {
                        float brightness = ((Activity) mContext).getWindow().getAttributes().screenBrightness;
                        downBrightness = brightness < 0 ? 0.5f : brightness;
                    }
                    touchSurfaceMoveFullLogic(Math.abs(dx), Math.abs(dy));
                }
                touchSurfaceMove(dx, dy, v.getWidth(), v.getHeight());
                break;
            case MotionEvent.ACTION_UP:
                if (mChangePosition) {
                    seekTo(seekPosition);
                }
                break;
            default:
        }
        return true;
    }

    private void touchSurfaceMove(float dx, float dy, int width, int height) {
        if (mChangePosition && width > 0) {
            long duration = getGSYVideoManager().getDuration();
            seekPosition = Math.max(0, Math.min(duration, downPosition + (long) (dx * duration / width)));
            notifyCallback('q');
        } else if (mChangeVolume && height > 0) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.max(0, Math.min(max, downVolume - (int) (dy * max / height))), 0);
            notifyCallback('p');
        } else if (mBrightness && height > 0) {
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.screenBrightness = Math.max(0.01f, Math.min(1f, downBrightness - dy / height));
            ((Activity) mContext).getWindow().setAttributes(params);
            notifyCallback('r');
        }
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        notifyCallback('b');
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        setKeepScreenOn(false);
        notifyCallback('k');
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setListener(null);
        }
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        setKeepScreenOn(false);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        notifyCallback('s');
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onVideoSizeChanged() {
        videoWidth = getGSYVideoManager().getVideoWidth();
        videoHeight = getGSYVideoManager().getVideoHeight();
        renderView.requestLayout();
    }

    /** Calls the callback's method of the given letter (see c.g). */
    private void notifyCallback(char event) {
        com.shuyu.gsyvideoplayer.c.g cb = videoAllCallBack;
        if (cb == null) {
            return;
        }
        switch (event) {
            // The title slot always gets an empty string here, where the library passes the title
            // given to setUp.
            case 'a': cb.a(mUrl, "", this); break;
            case 'b': cb.b(mUrl, "", this); break;
            case 'c': cb.c(mUrl, "", this); break;
            case 'd': cb.d(mUrl, "", this); break;
            case 'e': cb.e(mUrl, "", this); break;
            case 'g': cb.g(mUrl, "", this); break;
            case 'k': cb.k(mUrl, "", this); break;
            case 'p': cb.p(mUrl, "", this); break;
            case 'q': cb.q(mUrl, "", this); break;
            case 'r': cb.r(mUrl, "", this); break;
            case 's': cb.s(mUrl, "", this); break;
            case 't': cb.t(mUrl, "", this); break;
            default: cb.u(mUrl, "", this);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setDisplay(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (getGSYVideoManager().listener() == this) {
            getGSYVideoManager().setDisplay(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /** Sizes the video to its area as GSYVideoType's show type says. */
    private class RenderView extends TextureView {
        RenderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                boolean wider = (long) videoWidth * height > (long) width * videoHeight;
                if (wider == (GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_FULL)) {
                    width = (int) ((long) height * videoWidth / videoHeight);
                } else {
                    height = (int) ((long) width * videoHeight / videoWidth);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
