/*
 * Provides a trumpet button that plays one sentence's audio, shows loading and playing states, and
 * drives a SelectableTextView's reading-progress highlight. setmAudioPath picks a cached local
 * file when one exists. A click, whether manual or through playAutomatically, starts AudioPlayer
 * with this view's callback and posts a START event on the EventBus. Each registered instance
 * receives these events on the main thread: starting one sentence resets the indicators of views
 * holding other paths, and a STOP event stops playback. A view receives events only after init or
 * registerEventBus, until unregisterEventBus.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.util.Md5Utils;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 例句板块的播放view
 */

public class SentenceAudioView extends RelativeLayout {

    private Context context;
    private View rootView;
    private TrumpetImageView trumpetView;
    private ProgressBar loadingBar;
    private SelectableTextView textView;

    private String audioPath;
    /**
     * Loop count passed to AudioPlayer.play on each click. setLoopNum keeps the previous value
     * when given zero or a negative number.
     */
    private int loopNum = 1;

    private SentenceAudioListener playListener;

    public SentenceAudioView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SentenceAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SentenceAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setmSelectableTextView(SelectableTextView textView) {
        this.textView = textView;
    }

    public void setmAudioPath(String audioPath) {
        // The literal string "null" is treated like an empty path: the trumpet is hidden and
        // clicks do nothing.
        if (TextUtils.isEmpty(audioPath) || "null".equals(audioPath)) {
            this.audioPath = "";
            trumpetView.setVisibility(GONE);
        } else {
            trumpetView.setVisibility(VISIBLE);

            // Cached audio is stored under AUDIO_DIR, named by the MD5 of the source path. When
            // that file is absent, the source path is played as given.
            String fileNameMd5 = Md5Utils.md5(audioPath);
            File audioFile = new File(AppPaths.AUDIO_DIR + fileNameMd5);
            if (audioFile.exists()) {
                this.audioPath = audioFile.getAbsolutePath();
            } else {
                this.audioPath = audioPath;
            }
        }
    }

    public void setLoopNum(int loopNum) {
        if (loopNum > 0) {
            this.loopNum = loopNum;
        }
    }

    public void setmPlayListener(SentenceAudioListener mPlayListener) {
        this.playListener = mPlayListener;
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_sentence_audio, null);
        trumpetView = (TrumpetImageView) rootView.findViewById(R.id.sentence_audio_playing);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.sentence_audio_loading);

        trumpetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // playAutomatically sets the tag to true before clicking. Any other click finds
                // false or no tag and is logged as manual.
                boolean isAutoPlay = tag != null && (boolean) tag;

                if(!isAutoPlay) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A12", "手动");
                }

                // Clearing the tag right away makes the next click count as manual unless
                // playAutomatically sets it again.
                trumpetView.setTag(false);
                // Video playback is reset before the audio starts, even when the path turns out to
                // be empty.
                VideoPlayerHelper.resetPlayer();
                if (TextUtils.isEmpty(audioPath)) {
                    return;
                }
                // The loading bar shows until onStart or onError swaps the trumpet back in.
                loadingBar.setVisibility(VISIBLE);
                trumpetView.setVisibility(GONE);

                AudioPlayer.init(playerCallback).play(
                        audioPath, loopNum);

                // This view also receives its own START event, but its path matches, so only views
                // with other paths reset.
                SentenceAudioEvent event = new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.START);
                event.setPath(audioPath);
                EventBus.getDefault().post(event);
            }
        });
        addView(rootView);
    }

    private AudioPlayer.PlayerListener playerCallback = new AudioPlayer.PlayerListener() {
        @Override
        public void onError() {
            // On error the loading bar gives way to the trumpet again, with its animation stopped,
            // so it can be clicked to retry.
            loadingBar.setVisibility(GONE);
            trumpetView.setVisibility(VISIBLE);
            trumpetView.stopPlaying();
        }

        @Override
        public void onRemainingChanged(int number) {

        }

        @Override
        public void onStart() {
            loadingBar.setVisibility(GONE);
            trumpetView.setVisibility(VISIBLE);
            trumpetView.startPlaying();
            if (playListener != null) {
                playListener.onPlayStarted();
            }
            if (textView != null) {
                // The text view's highlight starts from a clean state each time playback begins.
                textView.reset();
            }
        }

        @Override
        public void onFinish() {
            trumpetView.stopPlaying();
            if (playListener != null) {
                playListener.onPlayFinished();
            }
            if (textView != null) {
                textView.resetReadProgress();
            }
        }

        @Override
        public void onProgress(long currentPosition) {
            Log.d("testAudio", "currentPosition=" + currentPosition);
            if(textView != null) {
                // Forwards each playback position to the text view, which advances its
                // reading-progress highlight.
                textView.updateReadProgress(currentPosition);
            }
        }
    };

    public void stopAudio() {
        // Indicators and read progress are reset even when no player instance exists.
        reset();
        if (AudioPlayer.getInstance() != null) {
            AudioPlayer.getInstance().stop();
        }
    }

    public void reset() {
        if (textView != null) {
            textView.resetReadProgress();
        }
        if (trumpetView != null) {
            trumpetView.stopPlaying();
        }
    }

    public void playAutomatically() {
        if(trumpetView != null) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A12", "自动");
            trumpetView.setTag(true);
            trumpetView.performClick();
        }
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this, 0);
    }

    /**
     * Registers once on the event bus.
     */
    public void init() {
        // Checking isRegistered first lets init be called repeatedly, whereas registerEventBus
        // registers with priority 0 without that check.
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEventBus();
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, as it changes this view's indicators. A START for another path only
     * resets them and does not stop the player. STOP resets the indicators and stops the player.
     */
    public void onEventMainThread(SentenceAudioEvent event) {
        if (SentenceAudioEvent.SentenceAudioAction.START == event.getAction()
                && !TextUtils.isEmpty(event.getPath())
                && !event.getPath().equals(audioPath)) {
            reset();
        } else if (SentenceAudioEvent.SentenceAudioAction.STOP == event.getAction()) {
            stopAudio();
        }
    }

    public interface SentenceAudioListener {
        void onPlayFinished();

        void onPlayStarted();
    }

    /**
     * The same listener under the names the course and word screens use: onPlayStart or
     * onPlayStarted when playing starts, onPlayEnd or onPlayStopped when it ends.
     */
    public interface PlayListener extends SentenceAudioListener {
        default void onPlayStarted() {
            onPlayStart();
        }

        default void onPlayStart() {
        }

        default void onPlayFinished() {
            onPlayEnd();
        }

        /**
         * A finish therefore reaches onPlayStopped through onPlayFinished and onPlayEnd, unless
         * one of those two is overridden.
         */
        default void onPlayEnd() {
            onPlayStopped();
        }

        default void onPlayStopped() {
        }
    }
}
