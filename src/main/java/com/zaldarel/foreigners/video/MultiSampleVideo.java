/*
 * A video view that ignores touch, shows a cover image and plays a URL, using a copy already
 * downloaded into the app cache when one exists. setVideo stores the URL, loads the cover and
 * starts a background preload when there is no cached copy. play later picks the cached file if it
 * is present and the remote URL if not. Each view plays through its own CachedVideoManager, chosen
 * by getKey from the play position and tag, and releases only that manager. Certain player errors
 * clear the cache and call play again, up to three retries per setVideo.
 */
package com.zaldarel.foreigners.video;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.util.Md5Utils;

import java.io.File;

public class MultiSampleVideo extends StandardGSYVideoPlayer {
    int sampleIndex;

    ImageView coverView;
    String coverUrl;
    String videoUrl;
    /**
     * Number of replays onError has made since the last setVideo, which resets it to 0.
     */
    int retryCount;

    public MultiSampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MultiSampleVideo(Context context) {
        super(context);
    }


    public MultiSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        coverView = (ImageView) findViewById(R.id.video_image_bg);
        // Every branch of this listener is empty, so audio focus changes cause no pause or resume
        // through it.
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
    public boolean onTouch(View v, MotionEvent event) {
        return true;// 拦截掉 touch 事件。
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover;
    }

    public void setVideo(String videoUrl, String coverUrl) {
        retryCount = 0;
        this.videoUrl =  videoUrl;

        // Reuses the current sampleIndex, so only the cover URL changes here.
        setCover(coverUrl, sampleIndex);

        if (TextUtils.isEmpty(getCachedPath(this.videoUrl))) {
            VideoPreloader.getInstance().preload(this.videoUrl);
        }
    }

    public void play() {
        if (TextUtils.isEmpty(videoUrl)) return;

        setNeedShowWifiTip(false);

        String cachedPath = getCachedPath(videoUrl);
        if (TextUtils.isEmpty(cachedPath)) {
            setUp(videoUrl, true, "");
        } else {
            setUp(cachedPath, true, "");
        }
        startPlayLogic();
    }

    /**
     * Looks in AppConfig.cacheDir for a file named by the MD5 of the URL and returns its absolute
     * path, or an empty string when there is no such file, which callers test with
     * TextUtils.isEmpty.
     */
    private String getCachedPath(String url) {
        String videoName = Md5Utils.md5(url);
        File videoFile = new File(AppConfig.cacheDir, videoName);
        if (videoFile.exists()) {
            return videoFile.getAbsolutePath();
        } else {
            return "";
        }
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        Debuger.printfError(getClass().getSimpleName() + " getGSYVideoManager ");
        CachedVideoManager.getInstance(getKey()).b(getContext().getApplicationContext());// 屏蔽系统 manager 方法，产生自己的 manager。
        return CachedVideoManager.getInstance(getKey());
    }

    @Override
    protected void releaseVideos() {
        Debuger.printfError(getClass().getSimpleName() + " releaseVideos ");
        CachedVideoManager.releaseByKey(getKey());
    }

    public void setCover(String coverUrl, int sampleIndex) {
        this.coverUrl = coverUrl;
        this.sampleIndex = sampleIndex;

        ImageLoader.load(mContext, coverUrl, coverView);
    }

    public String getKey() {
        // 每次调用 getKey() 都要检查这两个参数是否已赋值。如果没有，给出提示。
        if (mPlayPosition == -22) {
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayPosition never set. ********");
        }
        if (TextUtils.isEmpty(mPlayTag)) {
            Debuger.printfError(getClass().getSimpleName() + " used getKey() ******* PlayTag never set. ********");
        }
        // For example, position 3 and tag "feed" give the key "MultiSampleVideo3feed", and two
        // views with the same position and tag share one manager.
        return "MultiSampleVideo" + mPlayPosition + mPlayTag;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        if (what == -10000 && extra == 0) {
            // 清除缓存后重试，最多 3 次。
            AppConfig.clearCache(ForeignersApp.appContext);
            // Worked count: after setVideo, each of the first three matching errors triggers
            // play(). A fourth still clears the cache but does not replay until setVideo resets
            // the counter.
            if (retryCount < 3) {
                retryCount++;
                play();
            }
        }
    }
}
