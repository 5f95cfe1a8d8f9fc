package com.zaldarel.foreigners.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.FileNameUtil;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;

import java.io.File;

import moe.codeest.enviews.ENDownloadView;

/**
 * GSY player variant with its own play icon and cache-first playback. Surface gestures and double
 * tap are disabled.
 */
public class SceneVideoPlayer extends StandardGSYVideoPlayer {

    private static final String TAG = "SceneVideoPlayer";
    private String url;
    private ImageView startIcon;
    SeekCompleteListener seekCompleteListener;
    private boolean seekCompleted;
    private boolean hidePlayBtn;
    public SceneVideoPlayer(Context context) {
        super(context);
    }

    public SceneVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekCompleteListener(SeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setHidePlayBtn(boolean hidePlayBtn) {
        this.hidePlayBtn = hidePlayBtn;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        startIcon = findViewById(R.id.start_video);
        setStartIconVisible(true);

        // The icon only starts playback. A tap while playing does nothing.
        startIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getCurrentState() != CURRENT_STATE_PLAYING) {
                    toggleStart();
                }
            }
        });
        onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // audio focus changes are ignored
            }
        };
    }

    /**
     * A tap on the surface toggles playback through toggleStart.
     */
    @Override
    protected void onClickUiToggle() {
        toggleStart();
    }

    /**
     * The manager is looked up by getKey(), so players with a different position or tag get
     * separate managers. The application context is passed on every call.
     */
    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        SceneVideoManager.getInstance(getKey()).initContext(getContext().getApplicationContext());
        return SceneVideoManager.getInstance(getKey());
    }

     @Override
     protected void releaseVideos() {
         SceneVideoManager.releaseAllVideos(getKey());
     }
    /**
     * The key is TAG + position + tag. For example, position 3 with tag "list" gives
     * "SceneVideoPlayer3list". An unset position or tag is only logged; a key is still returned.
     */
    public String getKey() {
        if (mPlayPosition == -22)
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        if (TextUtils.isEmpty(mPlayTag))
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        return TAG + mPlayPosition + mPlayTag;
    }
    /**
     * 准备中
     */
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
            ENDownloadView downloadView = (ENDownloadView) mLoadingProgressBar;
            if (downloadView.getCurrentState() == 0) {
                downloadView.b();
            }
        }
    }

    /**
     * 播放中
     */
    @Override
    protected void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        // The thumbnail stays up for 400 ms after playback starts, then is hidden.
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
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView startView = (ENDownloadView) mLoadingProgressBar;
            startView.c();
        }
        updateStartImage();
    }

    /**
     * 缓冲中
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");
    }

    /**
     * hidePlayBtn wins: the icon shows only when visible is requested and it is not hidden.
     */
    public void setStartIconVisible(boolean visible) {
        if(visible && !hidePlayBtn) {
            startIcon.setVisibility(VISIBLE);
        } else {
            startIcon.setVisibility(GONE);
        }

    }

    public void applySmallStyle() {
        startIcon.setBackgroundResource(R.mipmap.video_play_small);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingProgressBar.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(mContext,15);
        layoutParams.width = layoutParams.height;
        mLoadingProgressBar.setLayoutParams(layoutParams);
    }

    /**
     * No network gives a toast and stops. On wifi nothing is shown. Off wifi the tip appears at
     * most 3 times ever, counted in "show_not_wifi_tips", so the fourth non-wifi start is silent.
     */
    private void showWifiTipIfNeeded() {
        if (!NetworkUtils.isAvailable(mContext)) {
            Toasts.show(getResources().getString(R.string.no_net));
            return;
        }
        if (CommonUtil.isWifiConnected(getContext())) {
            return;
        }

        int showNotWifiTip = (int) PreferenceUtil.get(ForeignersApp.context,"show_not_wifi_tips",0);
        if(showNotWifiTip<3) {
            PreferenceUtil.put(ForeignersApp.context,"show_not_wifi_tips",++showNotWifiTip);
            Toasts.show(getResources().getString(R.string.tips_not_wifi));
        }
    }

    public void setUrls(String url) {
        setUrl(url,false);
    }
    /**
     * A cached copy under /cache/ is played instead of the url when present. Prefetch runs only
     * when streaming. The base wifi tip is turned off; showWifiTipIfNeeded covers it on
     * toggleStart.
     */
    public void setUrl(String url,boolean enablePrefetchVoice) {
        this.url = url;
        setNeedShowWifiTip(false);
        String localPath = getCachedPath(this.url);
        if(TextUtils.isEmpty(localPath)) {
            setUp(this.url, true, "");
            if(enablePrefetchVoice) {
                AudioPrefetcher.getInstance().prefetch(this.url);
            }
        }else {
            setUp(localPath,true,"");
        }
        if(startIcon != null) {
            setStartIconVisible(!TextUtils.isEmpty(this.url));
        }
    }

    /**
     * Returns "" when nothing is cached; callers test with isEmpty.
     */
    private String getCachedPath(String url) {
        String fileName = FileNameUtil.getFileName(url);
        File cacheFile = new File(AppPaths.getDirPath(ForeignersApp.context,"/cache/"),fileName);
        if(cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }
        return "";
    }
    public void resumeCachedPlay() {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        String localPath = getCachedPath(this.url);
        if(!TextUtils.isEmpty(localPath)) {
            // setUp runs only when the cached path differs from the current mUrl. A file cached
            // after setUrl is picked up, and an unchanged source is not set up again.
            if(!localPath.equals(mUrl)) {
                setUp(localPath, true, "");
            }
        }
        startPlayLogic();
        if(startIcon != null) {
            setStartIconVisible(false);
        }
    }

    public void hideView() {
        setAlpha(0);
    }
    public void hideStartIcon() {
        if(startIcon != null)
            setStartIconVisible(false);
    }

    public void togglePause() {
        if(mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            setStartIconVisible(true);
        }else if(mCurrentState == CURRENT_STATE_PAUSE){
            clickStartIcon();
            setStartIconVisible(false);
        }
    }
    public void pauseVideo() {
        if(mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            setStartIconVisible(true);
        }
    }
    public void resumeVideo() {
        if(mCurrentState == CURRENT_STATE_PAUSE) {
            clickStartIcon();
            setStartIconVisible(false);
        }
    }
    /**
     * With no url this does nothing. Otherwise it switches to a cached copy, shows the wifi tip
     * when due, and toggles playback.
     */
    public void toggleStart() {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        String localPath = getCachedPath(this.url);
        if(!TextUtils.isEmpty(localPath)) {
            if(!localPath.equals(mUrl)) {
                setUp(localPath, true, "");
            }
        }
        showWifiTipIfNeeded();
        if(mCurrentState == 2) {
            setStartIconVisible(true);
        } else {
            setStartIconVisible(false);
        }
        clickStartIcon();
    }

    public void release2() {
        release();
    }


    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Without a url the icon is left as it is.
        if(TextUtils.isEmpty(url)) {
            return;
        }
        setStartIconVisible(true);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // Runs after super so these flags end up false whatever super set.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }

    public String getPlayUrl() {
        String localPath = getCachedPath(this.url);
        return "url="+this.url+",cacheUrl="+localPath;
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if(TextUtils.isEmpty(url)) {
            return;
        }
        setStartIconVisible(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_control_video;
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        // Fires only for the first seek completion of this player instance; seekCompleted is never
        // reset.
        if(seekCompleteListener != null && !seekCompleted) {
            seekCompleted = true;
            seekCompleteListener.onSeekCompleted();
        }
    }

    public interface SeekCompleteListener{
        void onSeekCompleted();
    }
}
