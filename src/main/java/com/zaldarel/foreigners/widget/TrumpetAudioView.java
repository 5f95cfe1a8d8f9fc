/*
 * Tappable speaker icon with a loading spinner that plays one audio path through AudioPlayer,
 * repeating it loopNum times. A tap resets video playback, swaps the icon for the spinner, starts
 * the audio with this view's player listener and posts a START event on the default EventBus. The
 * listener's onStart or onError swaps the icon back, and onFinish stops the icon animation and
 * notifies the completion listener. Views registered through prepare receive START events posted
 * by other views and stop their own animation when the path differs; a STOP event stops playback.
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

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.busevent.WordAudioEvent;
import com.zaldarel.foreigners.video.VideoPlayerHelper;

import de.greenrobot.event.EventBus;

/**
 * 控件：喇叭图标+进度条
 */
public class TrumpetAudioView extends RelativeLayout {

    /**
     * Speaker icon that plays audioPath on tap and shows a progress bar until playback starts or
     * fails.
     * Starting posts a WordAudioEvent START, which other registered views use to stop their own
     * animation.
     */
    private Context context;
    private View rootView;
    private RelativeLayout playingView;
    private TrumpetImageView2 playingIcon;
    private ProgressBar loadingView;

    private String audioPath;
    /**
     * The number of plays per tap; setLoopNum ignores values below 1, so it stays at least 1.
     */
    private int loopNum = 1;
    private PlayCompleteListener playCompleteListener;

    /**
     * Receives callbacks for the playback started in the click handler below. onStart and onError
     * both hide the spinner and show the icon, so either one ends the loading state.
     */
    private AudioPlayer.PlayerListener audioListener = new AudioPlayer.PlayerListener() {
        @Override
        public void onError() {
            loadingView.setVisibility(View.GONE);
            playingIcon.setVisibility(View.VISIBLE);
            playingIcon.stopPlaying();
        }

        @Override
        public void onStart() {
            loadingView.setVisibility(View.GONE);
            playingIcon.setVisibility(View.VISIBLE);
            playingIcon.startPlaying();
        }

        @Override
        public void onRemainingChanged(int i) {
        }

        @Override
        public void onProgress(long currentPosition) {
            Log.d("testAudio", "currentPosition=" + currentPosition);
        }

        @Override
        public void onFinish() {
            // onFinish leaves visibility as onStart set it; it only stops the animation before
            // notifying the completion listener.
            playingIcon.stopPlaying();
            if (playCompleteListener != null) {
                playCompleteListener.onComplete();
            }

        }
    };

    public interface PlayCompleteListener {
        void onComplete();
    }

    public TrumpetAudioView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TrumpetAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TrumpetAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 设置要播放的音频资源地址
     *
     * @param audioPath
     */
    public void setmAudioPath(String audioPath) {
        // The literal string "null" is handled like an empty path: the icon is hidden and
        // audioPath is cleared, so the click handler skips playback.
        if (!TextUtils.isEmpty(audioPath) && !"null".equals(audioPath)) {
            playingIcon.setVisibility(View.VISIBLE);
            this.audioPath = audioPath;
        } else {
            this.audioPath = "";
            playingIcon.setVisibility(View.GONE);
        }
    }

    public void setLoopNum(int loopNum) {
        if (loopNum > 0) {
            this.loopNum = loopNum;
        }
    }

    public void setmPlayCompleteListener(PlayCompleteListener playCompleteListener) {
        this.playCompleteListener = playCompleteListener;
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_word_audio, null);
        playingView = (RelativeLayout) rootView.findViewById(R.id.word_audio_playing_view);
        playingIcon = (TrumpetImageView2) rootView.findViewById(R.id.word_audio_playing);
        playingIcon.setType(TrumpetImageViewType.SMALL);
        loadingView = (ProgressBar) rootView.findViewById(R.id.word_audio_loading);

        playingView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重置其他视频
                VideoPlayerHelper.resetPlayer();
                // With an empty path a tap only resets video. Otherwise the spinner stays up until
                // the player listener reports onStart or onError.
                if (!TextUtils.isEmpty(audioPath)) {
                    loadingView.setVisibility(View.VISIBLE);
                    playingIcon.setVisibility(View.GONE);
                    AudioPlayer.init(audioListener).play(audioPath, loopNum);
                    // The event carries this view's path so subscribed views can compare it; this
                    // view also receives it but ignores it because the path matches.
                    WordAudioEvent audioEvent = new WordAudioEvent(WordAudioEvent.WordAudioAction.START);
                    audioEvent.setPath(audioPath);
                    EventBus.getDefault().post(audioEvent);
                }

            }
        });

        addView(rootView);
    }

    public void stop() {
        stopPlayingAnimation();
        // The icon animation is stopped even when AudioPlayer.getInstance() returns null and there
        // is no player to stop.
        if (AudioPlayer.getInstance() != null) {
            AudioPlayer.getInstance().stop();
        }
    }

    private void stopPlayingAnimation() {
        if (playingIcon != null) {
            playingIcon.stopPlaying();
        }
    }

    public void play() {
        if (playingView != null) {
            // performClick runs the same click handler as a tap, so play() with an empty path does
            // nothing but reset video.
            playingView.performClick();
        }
    }

    public void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so prepare() checks isRegistered
        // before calling this.
        EventBus.getDefault().register(this, 0);
    }

    /**
     * Registers once on the event bus; the result screens call it prepare or resetState.
     */
    public void prepare() {
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEventBus();
        }
    }

    public void resetState() {
        // Delegates to prepare(), so it only ensures registration and changes no playback or icon
        // state.
        prepare();
    }

    public void playAudio() {
        play();
    }

    // 事件由UI线程处理
    public void onEventMainThread(WordAudioEvent audioEvent) {
        // EventBus finds this handler by its onEventMainThread name and parameter type, so
        // renaming it stops delivery. For example, view A holding a.mp3 is tapped and posts START
        // with a.mp3: A ignores it, view B holding b.mp3 stops its animation, and neither stops
        // AudioPlayer. A START with an empty path is ignored.
        if (WordAudioEvent.WordAudioAction.START == audioEvent.getAction()) {
            if (!TextUtils.isEmpty(audioEvent.getPath()) && !audioEvent.getPath().equals(audioPath)) {
                stopPlayingAnimation();
            }

        } else if (WordAudioEvent.WordAudioAction.STOP == audioEvent.getAction()) {
            // STOP halts both this view's animation and the AudioPlayer instance.
            stop();
        }
    }
}
