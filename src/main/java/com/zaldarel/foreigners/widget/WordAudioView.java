/*
 * A tappable speaker button that plays one audio clip through the shared AudioPlayer singleton.
 * setmAudioPath picks a cached local file when one exists, and otherwise keeps the remote path and
 * starts a prefetch. A tap shows the loading spinner, starts playback with this view's callback,
 * and posts a START SentenceAudioEvent keyed by path plus randomId. Other registered instances use
 * that event to stop their own animation. The callback switches between spinner and animated icon
 * and forwards start and stop to an optional PlayListener. The caller must pair registerEventBus
 * with unregisterEventBus.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.util.FileNameUtil;
import com.zaldarel.foreigners.video.AudioPrefetcher;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Random;

public class WordAudioView extends RelativeLayout {

    private Context context;
    private View rootView;
    private RelativeLayout audioLayout;
    private TrumpetImageView playingView;
    private ProgressBar loadingView;

    private String audioPath;
    private PlayListener playListener;
    /**
     * Passed to AudioPlayer.play as the repeat count. setLoopNum keeps it at 1 or more.
     */
    private int loopCount = 1;
    /**
     * Makes the event key unique per view instance, so two views playing the same path can still
     * tell their own START event from another's.
     */
    private int randomId;

    /**
     * Every instance hands this callback to the singleton when it plays, so only the view that
     * started the current playback receives these calls.
     */
    private AudioPlayer.AudioCallback playerListener = new AudioPlayer.AudioCallback() {
        @Override
        public void onStart() {
            loadingView.setVisibility(GONE);
            playingView.setVisibility(VISIBLE);
            playingView.startAnimation();

            if (null != playListener) {
                playListener.onStart();
            }
        }

        @Override
        public void onError(int what) {
            // On error the spinner is swapped back to the static icon, and the animation is not
            // started.
            loadingView.setVisibility(GONE);
            playingView.setVisibility(VISIBLE);
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onStop() {
            playingView.stopAnimation();

            if (null != playListener) {
                playListener.onStop();
            }
        }

        @Override
        public void onPause() {
            playingView.stopAnimation();
        }

        // Progress ticks also serve as a visibility check: once this view is detached or hidden,
        // playback is stopped.
        @Override
        public void onProgress(long progress) {
            // 视图不再可见时停止播放
            if (null == rootView || !rootView.isShown()) {
                stopAudio();
            }
        }
    };

    public WordAudioView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WordAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }


    public void setmAudioPath(String audioPath) {

        // The literal string "null" is treated as no audio. It clears the path and hides the icon,
        // so later taps do nothing.
        if(TextUtils.isEmpty(audioPath) || "null".equals(audioPath)){
            this.audioPath = "";
            playingView.setVisibility(GONE);
        }else {
            playingView.setVisibility(VISIBLE);

            String relativePath = FileNameUtil.getFileName(audioPath);

            // The cached copy is looked up under the app's "/cache/" directory, using the file
            // name FileNameUtil extracts from the path.
            File file = new File(AppPaths.getDirPath(ForeignersApp.context, "/cache/") + relativePath);
            if (file.exists()) {
                this.audioPath = file.getAbsolutePath();
            } else {
                // On a cache miss, playback uses the original path while the prefetcher fetches
                // the clip for later.
                AudioPrefetcher.getInstance().prefetch(audioPath);
                this.audioPath = audioPath;
            }
        }
    }

    public void setLoopNum(int num) {
        // Zero or negative values are ignored, so the previous count remains.
        if (num > 0) {
            loopCount = num;
        }
    }

    public void setmPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    private void initView() {
        randomId = new Random().nextInt();
        rootView = LayoutInflater.from(context).inflate(R.layout.view_sentence_audio, null);

        audioLayout = (RelativeLayout) rootView.findViewById(R.id.audio_layout);
        playingView = (TrumpetImageView) rootView.findViewById(R.id.sentence_audio_playing);
        loadingView = (ProgressBar) rootView.findViewById(R.id.sentence_audio_loading);

        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an empty path the tap is ignored and the icons stay as they are.
                if (!TextUtils.isEmpty(audioPath)) {

                    loadingView.setVisibility(VISIBLE);
                    playingView.setVisibility(GONE);

                    AudioPlayer.getInstance(playerListener).play(audioPath, loopCount);

                    SentenceAudioEvent event = new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.START);
                    // This key must match the one onEventMainThread compares against, so that this
                    // view ignores its own START event.
                    event.setAudioKey(audioPath + randomId);
                    EventBus.getDefault().post(event);
                }
            }
        });

        addView(rootView);
    }

    public void stopAudio() {
        stopPlayingAnimation();

        // Stops the shared player whoever started it. This is why a STOP event or a hidden view
        // ends any playback in progress.
        if (AudioPlayer.getInstance() != null) {
            AudioPlayer.getInstance().stop();
        }
    }

    private void stopPlayingAnimation() {
        if (playingView != null) {
            playingView.stopAnimation();
        }
    }

    /**
     * 模拟点击播放音频
     */
    public void playAudio() {
        if (audioLayout != null) {
            audioLayout.setTag(true);
            audioLayout.performClick();
        }
    }

    public void registerEventBus() {
        // Registers with priority 0. EventBus then delivers SentenceAudioEvent to
        // onEventMainThread by its method name, on the main thread.
        EventBus.getDefault().register(this,0);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hidden views ignore every event. A START from a different key only stops this view's
     * animation, because the shared player has already moved on. A STOP event halts the player
     * itself.
     */
    public void onEventMainThread(SentenceAudioEvent event) {
        if (!isShown()) {
            return;
        }

        if ((SentenceAudioEvent.SentenceAudioAction.START == event.getAction()) &&
                (!TextUtils.isEmpty(event.getAudioKey())) &&
                (!event.getAudioKey().equals(audioPath + randomId))) {
            stopPlayingAnimation();
        } else if (SentenceAudioEvent.SentenceAudioAction.STOP == event.getAction()) {
            stopAudio();
        }
    }

    public interface PlayListener {
        public void onStop();

        public void onStart();
    }

}
