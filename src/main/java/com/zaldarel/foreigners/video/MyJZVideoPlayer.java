/*
 * A video view that disables the library's gestures and drives playback from its own start button,
 * using a cached copy of the video in place of its URL when one exists. setVideoUrl or setUrls
 * store the URL and prepare the player with the cached file or the remote address, optionally
 * queueing a background preload. startOrResume, playFromCache and togglePlayPause then start,
 * resume or pause, and each keeps the start button's visibility in step with the state. Completion
 * callbacks show the button again, a stored counter limits the mobile-network hint, and an
 * optional listener hears only the first seek completion.
 */
package com.zaldarel.foreigners.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.Md5Utils;
import com.zaldarel.foreigners.util.PreferenceUtil;

import java.io.File;

import moe.codeest.enviews.ENDownloadView;

public class MyJZVideoPlayer extends StandardGSYVideoPlayer {
    /**
     * Notified at most once per instance, because seekDone is set on the first delivered
     * completion and never cleared here.
     */
    OnSeekCompleteListener seekListener;

    public interface OnSeekCompleteListener {
        void onFirstSeekComplete();
    }

    public void setSeekCompleteListener(OnSeekCompleteListener seekListener) {
        this.seekListener = seekListener;
    }

    public MyJZVideoPlayer(Context context) {
        super(context);
    }

    public MyJZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String videoUrl;

    private boolean seekDone;
    private ImageView startButton;

    /**
     * Read only inside setStartVisible. init already called setStartVisible(true) during
     * construction, so a later change here takes effect at the next visibility update.
     */
    private boolean hidePlayBtn;

    public void setHidePlayBtn(boolean hidePlayBtn) {
        this.hidePlayBtn = hidePlayBtn;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        startButton = (ImageView) findViewById(R.id.start_video);
        setStartVisible(true);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while playing are ignored here, so this button only starts or resumes.
                if (getCurrentState() != CURRENT_STATE_PLAYING) {
                    startOrResume();
                }
            }
        });

        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        break;
                }
            }
        };
    }

    @Override
    protected void onClickUiToggle() {
        startOrResume();
    }

    @Override
    protected void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
                ((ENDownloadView) mLoadingProgressBar).a();
            }
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        // new Handler() binds to the calling thread's Looper. The cover stays up for 400 ms after
        // the playing UI is applied, while the other views change at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewShowState(mThumbImageViewLayout, INVISIBLE);
            }
        }, 400);
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        // The lock icon appears only in fullscreen with mNeedLockFull set.
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).b();
        }
        updateStartImage();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        // super is not called, so the base class's buffering UI changes never happen and only the
        // log line runs.
        Debuger.printfLog("changeUiToPlayingBufferingShow");
    }

    @Override
    protected void touchDoubleUp() {
        // 取消双击
    }

    //****************** 实现自己需要的 方法 *****************//
    public void setStartVisible(boolean visible) {
        // For example, setStartVisible(true) with hidePlayBtn set to true still hides the button.
        if (visible && !hidePlayBtn) {
            startButton.setVisibility(VISIBLE);
        } else {
            startButton.setVisibility(GONE);
        }
    }

    public void resizeStartIcon() {
        startButton.setBackgroundResource(R.mipmap.video_play_small);
        // The cast requires the loading view's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException. The view then becomes a 15 dp square.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingProgressBar.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(mContext, 15.0F);
        layoutParams.width = layoutParams.height;
        mLoadingProgressBar.setLayoutParams(layoutParams);
    }

    private void showNotWifiTips() {
        // With no network at all, only the no-network toast shows and the counter is left
        // unchanged.
        if (!NetworkUtils.isAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }

        if (!CommonUtil.isWifiConnected(getContext())) {
            // The counter is stored through PreferenceUtil, so the mobile-network toast shows at most
            // three times in total, not three times per video.
            int showNotWifiTipsTimes = (Integer) PreferenceUtil.get(ForeignersApp.appContext,
                    "show_not_wifi_tips", 0);
            // Example: a stored count of 2 is raised to 3 and the toast shows, and every later
            // call reads 3 and stays silent.
            if (showNotWifiTipsTimes < 3) {
                PreferenceUtil.put(ForeignersApp.appContext, "show_not_wifi_tips",
                        showNotWifiTipsTimes + 1);
                Toast.makeText(mContext, getResources().getString(R.string.tips_not_wifi),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setUrls(String url) {
        setVideoUrl(url, false);
    }

    public void setVideoUrl(String videoUrl, boolean preload) {
        this.videoUrl =  videoUrl;

        // Turns off the base class's Wi-Fi tip, since this class shows its own through
        // showNotWifiTips.
        setNeedShowWifiTip(false);

        String cachedPath = getCachedPath(this.videoUrl);
        if (TextUtils.isEmpty(cachedPath)) {
            setUp(this.videoUrl, true, "");
            // Preloading starts only when no cached file exists, so an already cached URL is not
            // fetched again.
            if (preload) {
                VideoPreloader.getInstance().preload(this.videoUrl);
            }
        } else {
            setUp(cachedPath, true, "");
        }
        // An empty URL hides the start button, so an unset view offers nothing to tap.
        if (startButton != null) {
            setStartVisible(!TextUtils.isEmpty(this.videoUrl));
        }
    }

    private String getCachedPath(String url) {
        String videoName = Md5Utils.md5(url);
        File videoFile = new File(AppConfig.cacheDir, videoName);
        if (videoFile.exists()) {
            return videoFile.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * 开始播放，有缓存时优先使用缓存文件。
     */
    public void playFromCache() {
        if (TextUtils.isEmpty(videoUrl)) return;

        String cachedPath = getCachedPath(videoUrl);
        // setUp runs again only when a cached file exists and differs from the current source
        // mUrl. A video set up from the network before its download finished therefore switches to
        // the local file.
        if (!TextUtils.isEmpty(cachedPath) && !cachedPath.equals(mUrl)) {
            setUp(cachedPath, true, "");
        }
        // Unlike startOrResume, this starts through startPlayLogic and shows no network toast.
        startPlayLogic();
        if (startButton != null) {
            setStartVisible(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    public void togglePlayPause() {
        // Only the playing and paused states act. In any other state the call does nothing.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            setStartVisible(true);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            clickStartIcon();
            setStartVisible(false);
        }
    }

    public void pauseWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING){
            onVideoPause();
            setStartVisible(true);
        }
    }

    public void startOrResume() {
        if (TextUtils.isEmpty(videoUrl)) return;

        String cachedPath = getCachedPath(videoUrl);
        if (!TextUtils.isEmpty(cachedPath) && !cachedPath.equals(mUrl)) {
            setUp(cachedPath, true, "");
        }
        // Visibility is decided from the state before clickStartIcon runs: the button is shown if
        // the video was playing and hidden otherwise.
        showNotWifiTips();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStartVisible(true);
        } else {
            setStartVisible(false);
        }
        clickStartIcon();
    }

    public void releasePlayer() {
        release();
    }

    public void showCover(boolean show) {
        setViewShowState(mThumbImageViewLayout, show ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // The button reappears only when a URL was set.
        if (TextUtils.isEmpty(videoUrl)) return;
        setStartVisible(true);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Log.d("MyJZVideoPlayer", "onError what=" + what + ",extra=" + extra);
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Clearing the three flags after super has computed them is what disables swipe seeking,
        // volume and brightness. Placing these lines before the super call would let the base
        // class set them again.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进
        mChangePosition = false;

        //不给触摸音量
        mChangeVolume = false;

        //不给触摸亮度
        mBrightness = false;
    }

    public String getPlayUrl(){
        // Describes both sources for logging. For example, videoUrl "v1" with no cached file gives
        // "url=v1,cacheUrl=".
        String cachedPath = getCachedPath(videoUrl);
        return "url=" + videoUrl + ",cacheUrl=" + cachedPath;
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Log.d("MyJZVideoPlayer", "onInfo what=" + what + ",extra=" + extra);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (TextUtils.isEmpty(videoUrl)) return;
        setStartVisible(true);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        // seekDone is set only when a listener is present, so if a seek completes before
        // setSeekCompleteListener, the first completion after the listener is set still fires it.
        if (seekListener != null && !seekDone) {
            seekDone = true;
            seekListener.onFirstSeekComplete();
        }
    }
}
