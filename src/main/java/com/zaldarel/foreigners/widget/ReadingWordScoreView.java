package com.zaldarel.foreigners.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.audio.Mp3Recorder;
import com.zaldarel.foreigners.audio.RecordListener;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.read.ReadingStatus;
import com.zaldarel.foreigners.util.EventLogger;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.taisdk.f;
import com.tencent.taisdk.i;
import com.tencent.taisdk.j;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reading practice panel for one WordTable: play the original, record, score, then move on.
 * Exactly one of four layouts is shown, chosen by status (START, RECORD, SCORE, COMPLETE).
 */
public class ReadingWordScoreView extends RelativeLayout implements OnClickListener {

    private Context context;
    private LazyFragment fragment;

    private ReadScoreListener readScoreListener;

    public void setFragment(LazyFragment fragment){
        this.fragment = fragment;
    }

    public void setReadScoreListener(ReadScoreListener readScoreListener) {
        this.readScoreListener = readScoreListener;
    }

    private RelativeLayout startLayout;
    private TextView startView;
    private TextView originalView;
    private RelativeLayout recordLayout;
    private RelativeLayout recordView;
    private SoundWaveView soundWaveView;
    private RelativeLayout scoringLayout;
    private RelativeLayout completeLayout;
    private TextView nextView;
    private TextView rerecordingView;
    private TextView compareView;

    private View rootView;

    public ReadingWordScoreView(Context context) {
        super(context);
        initView(context);
    }

    public ReadingWordScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReadingWordScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private boolean isLast;

    public void setLast(boolean last) {
        isLast = last;
    }


    /**
     * Resetting attemptCount restarts the retry bonus in scoreAudio for each new word. reset()
     * then drops any RECORD or SCORE view left over from the previous word.
     */
    public void setWordTable(WordTable wordTable) {
        this.wordTable = wordTable;
        attemptCount = 0;
        reset();
    }

    private com.tencent.taisdk.d evaluator;
    private com.zaldarel.foreigners.audio.Mp3Recorder recorder;
    private WordTable wordTable;
    private byte[] audioData;

    private ReadingStatus status;
    private int attemptCount;

    private int readType; //0:单词，1短句，2长句

    public void setReadType(int readType) {
        this.readType = readType;
    }

    /**
     * Initializes content view
     */
    @SuppressLint("HandlerLeak")
    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_reading_word_score, null);

        startLayout = (RelativeLayout) rootView.findViewById(R.id.reading_start_layout);
        startView = (TextView) rootView.findViewById(R.id.reading_start_view);
        originalView = (TextView) rootView.findViewById(R.id.reading_original_view);

        recordLayout = (RelativeLayout) rootView.findViewById(R.id.reading_record_layout);
        recordView = (RelativeLayout) rootView.findViewById(R.id.reading_record_view);
        soundWaveView = (SoundWaveView) rootView.findViewById(R.id.reading_sound_wave_view);

        scoringLayout = (RelativeLayout) rootView.findViewById(R.id.reading_scoring_layout);

        completeLayout = (RelativeLayout) rootView.findViewById(R.id.reading_complete_layout);
        nextView = (TextView) rootView.findViewById(R.id.reading_complete_next_view);
        rerecordingView = (TextView) rootView.findViewById(R.id.reading_complete_rerecording_view);
        compareView = (TextView) rootView.findViewById(R.id.reading_complete_compare_view);

        startView.setOnClickListener(this);
        originalView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        rerecordingView.setOnClickListener(this);
        compareView.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
    }

    /**
     * Does nothing until a WordTable is set. A positive recordScore means the word was scored
     * before, so the view jumps to COMPLETE and reports that score with no word list. Otherwise it
     * shows START and requests the original after 100 ms with auto-record on, so recording begins
     * when stopOriginal is called.
     */
    public void show() {
        if (wordTable == null) {
            return;
        }
        if (wordTable.recordScore > 0) {
            status = ReadingStatus.COMPLETE;
            if (readScoreListener != null) {
                readScoreListener.onScoreResult(null, wordTable.recordScore);
            }
        } else {
            status = ReadingStatus.START;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    playOriginal(true);
                }
            }, 100);
        }
        updateStatus(status);
        setVisibility(View.VISIBLE);
    }

    private void updateStatus(ReadingStatus status) {
        // This check must come before the layouts are hidden below. Once that happens recordLayout
        // is always GONE, and the waveform would no longer be cleared on leaving RECORD.
        if (recordLayout.getVisibility() == View.VISIBLE) {
            soundWaveView.clearWaveform();
            soundWaveView.setVisibility(View.GONE);
        }

        startLayout.setVisibility(View.GONE);

        recordLayout.setVisibility(View.GONE);
        scoringLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.GONE);
        switch (status) {
            case START:
                startLayout.setVisibility(View.VISIBLE);
                break;
            case RECORD:
                recordLayout.setVisibility(View.VISIBLE);
                showSoundWave();
                break;
            case SCORE:
                scoringLayout.setVisibility(View.VISIBLE);
                break;
            case COMPLETE:
                completeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //开始页
            case R.id.reading_start_view:
                Log.d("reading", "onClick reading_start_view");
            // There is no break after the start case, so a tap on start runs this re-record path
            // too.
            case R.id.reading_complete_rerecording_view:
                // Cleared so that playback of a new recording does not chain into the original.
                isCompare = false;
                // Any tap cancels a pending auto-advance or auto-replay queued by the last score.
                removeCallbacks(nextRunnable);
                removeCallbacks(startOriginalRunnable);
                MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A14");
                // All playback is stopped before the permission request, so nothing is playing
                // when recording starts.
                VideoPlayerHelper.resetPlayer();
                EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
                if (AudioPlayer.getInstance() != null) {
                    AudioPlayer.getInstance().stop();
                }
                resetPlayBackground();
                requestPermissionAndRecord();
                break;
            case R.id.reading_original_view:
                removeCallbacks(nextRunnable);
                removeCallbacks(startOriginalRunnable);
                playOriginal(false);
                break;
            //录音页
            case R.id.reading_record_view:
                stopRecord();
                break;
            //完成页
            case R.id.reading_complete_next_view:
                // Cleared so that a stopOriginal arriving after leaving this word does not start a
                // recording.
                isAutoRecord = false;
                removeCallbacks(nextRunnable);
                removeCallbacks(startOriginalRunnable);
                VideoPlayerHelper.resetPlayer();
                EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
                if (AudioPlayer.getInstance() != null) {
                    AudioPlayer.getInstance().stop();
                }
                if (readScoreListener != null) {
                    readScoreListener.onNextClick();
                }
                break;
            case R.id.reading_complete_compare_view:
                removeCallbacks(nextRunnable);
                removeCallbacks(startOriginalRunnable);
                // Passing true means playerListener plays the original after my recording ends,
                // without auto-record.
                playMyAudio(true);
                break;
        }
    }

    private void showSoundWave() {
        soundWaveView.setVisibility(View.VISIBLE);
    }

    private void hideSoundWave() {
        soundWaveView.clearWaveform();
        soundWaveView.setVisibility(View.GONE);
    }

    /**
     * Nothing happens unless the fragment is added: no prompt and no recording. Both denial
     * branches show the same toast. Recording starts only when permission is granted.
     */
    private void requestPermissionAndRecord() {
        if (!fragment.isAdded()) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(fragment);
        rxPermissions.b(new String[]{Manifest.permission.RECORD_AUDIO})
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        Log.d("requestPermissions", "permission.granted" + permission.granted);
                        if (permission.granted) {
                            startRecord();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Toasts.show("请打开录音权限");
                        } else {
                            // Denied with "never ask again" checked
                            Toasts.show("请打开录音权限");
                        }
                    }
                });
    }

    private Runnable stopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // The status check makes a late timeout harmless once the view has left RECORD.
            if (status == ReadingStatus.RECORD) {
                stopRecord();
            }
        }
    };

    private Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            // Goes through onClick, so an auto-advance does the same cleanup as a user tap.
            nextView.performClick();
        }
    };

    private Runnable startOriginalRunnable = new Runnable() {
        @Override
        public void run() {
            playOriginal(true);
        }
    };

    public void startRecord() {
        Log.d("reading", "startRecord");
        // Clears a timeout left from an earlier recording so it cannot cut this one short.
        removeCallbacks(stopRecordRunnable);
        status = ReadingStatus.RECORD;
        updateStatus(status);

        if (recorder == null) {
            recorder = new Mp3Recorder();
        }
        // Must use the same naming as playMyAudio, or compare finds no file. For example, "apple"
        // gives apple.mp3, or apple_sentence.mp3 when readType is 2.
        String filename = wordTable.name + ".mp3";
        if (readType == 2) {
            filename = wordTable.name + "_sentence.mp3";
        }
        recorder.start2(false, "concept/audio", filename, new RecordListener() {

            @Override
            public void onPcmData(short[] lin) {
                if (soundWaveView.getVisibility() == View.VISIBLE) {
                    soundWaveView.updateWaveform(lin);
                }
            }

            @Override
            public void onEncoded(byte[] data, int length, boolean end) {
                Log.d("reading", "didOutputAudio");
                // post() runs scoring on the UI thread, because scoreAudio changes layouts.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (readScoreListener != null) {
                            readScoreListener.onRecordStart();
                        }
                        scoreAudio(data);
                    }
                });
            }
        });
        // Only single words stop by themselves, after 5 s. Sentence types wait for a tap on the
        // record view.
        if (readType == 0) {
            postDelayed(stopRecordRunnable, 5000);
        }
    }

    private void stopRecord() {
        Log.d("reading", "stopRecord");
        removeCallbacks(stopRecordRunnable);
        if (recorder == null) {
            return;
        }
        hideSoundWave();
        // Stops with true here, while reset() stops with false. The isRecording check avoids
        // calling stop on an idle recorder.
        if (recorder.isRecording()) {
            recorder.stop(true);
        }
    }

    /**
     * Called whenever a new word is set. The button background is restored first, while status
     * still names the button that was animating. RECORD and SCORE fall back to START, and COMPLETE
     * stays. Before the first show() status is null, so the layouts are left alone.
     */
    public void reset() {
        resetPlayBackground();
        if (status != null) {
            if (status == ReadingStatus.RECORD || status == ReadingStatus.SCORE) {
                status = ReadingStatus.START;
            }
            updateStatus(status);
        }
        if (recorder == null) {
            return;
        }
        if (recorder.isRecording()) {
            recorder.stop(false);
        }
    }

    /**
     * Takes one of two paths. A locked word (unless setUnLock(true)) skips evaluation: the view
     * goes to COMPLETE, keeps the audio for rescore() and the listener gets onPlayFinished.
     * Otherwise the audio goes to the evaluator and the result is applied via post().
     */
    private void scoreAudio(byte[] data) {
        Log.d("reading", "scoreRecord");
        status = ReadingStatus.SCORE;
        updateStatus(status);
        if (!isUnLock && !ForeignersApp.isWordUnlocked(wordTable)) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A06");
            status = ReadingStatus.COMPLETE;
            updateStatus(status);
            audioData = data;
            post(new Runnable() {
                @Override
                public void run() {
                    if (readScoreListener != null) {
                        readScoreListener.onPlayFinished();
                    }
                }
            });
            EventLogger.getInstance().log(103);
            return;
        }
        // One evaluator is kept per view. Its result callback is set again on every call.
        if (evaluator == null) {
            evaluator = new com.tencent.taisdk.d();
        }
        evaluator.a(new com.tencent.taisdk.g() {
            @Override
            public void a(f evalReq, final i evalRsp, final com.tencent.taisdk.b evalError) {
                Log.d("reading", "onEvaluationData");
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the zero case counts as an attempt. Anything else returns to START
                        // for a new try.
                        if (evalError.a == 0) {
                            status = ReadingStatus.COMPLETE;
                            attemptCount++;
                            int score = (int) evalRsp.b;
                            // From the third attempt on, a failing score gains 5 points per
                            // attempt beyond two, capped at 75. A raw 50 becomes 55 on the third
                            // try and 65 on the fifth. A raw 58 on the seventh try gives 83,
                            // capped to 75. A bumped score can reach 60 and then counts as a pass.
                            if (attemptCount >= 3 && score < 60) {
                                score += (attemptCount - 2) * 5;
                                if (score > 75) {
                                    score = 75;
                                }
                            }
                            if (readScoreListener != null) {
                                readScoreListener.onScoreResult(evalRsp.f, score);
                            }
                            // Below 60, the original replays after 2 s, but only for the first two
                            // attempts; later failures wait for the user. At 60 or more the view
                            // advances after 2 s.
                            if (score < 60) {
                                if (attemptCount < 3) {
                                    EventLogger.getInstance().log(113);
                                    postDelayed(startOriginalRunnable, 2000);
                                }
                            } else {
                                if (isLast) {
                                    EventLogger.getInstance().log(114);
                                } else {
                                    if (score > 90) {
                                        EventLogger.getInstance().log(115);
                                    } else if (score > 75) {
                                        EventLogger.getInstance().log(116);
                                    } else {
                                        EventLogger.getInstance().log(117);
                                    }
                                }
                                postDelayed(nextRunnable, 2000);
                            }
                        } else {
                            status = ReadingStatus.START;
                        }
                        updateStatus(status);
                    }
                });
            }
        });
        // Long sentences (readType 2) score the first sentence, with non-breaking spaces turned
        // into plain ones. With no sentences the word name is used.
        String evalText = wordTable.name;
        ArrayList<Sentence> sentences = wordTable.sentences;
        if (readType == 2 && sentences != null && sentences.size() > 0) {
            evalText = sentences.get(0).getBody().replace("\u00A0", " ");
        }
        com.tencent.taisdk.h evalParam = new com.tencent.taisdk.h();
        evalParam.a = context;
        // A new random UUID is made for each request.
        evalParam.k = UUID.randomUUID().toString();
        evalParam.b = "YOUR_APP_ID";
        evalParam.j = "";
        evalParam.e = "YOUR_SECRET_ID";
        evalParam.f = "YOUR_SECRET_KEY";
        evalParam.g = "";
        evalParam.l = 1;
        evalParam.m = readType;
        evalParam.o = 0;
        evalParam.n = 3;
        evalParam.p = 0;
        evalParam.q = 0;
        evalParam.r = 3;
        evalParam.s = evalText;
        // An exception here is only printed. Nothing in this method moves the view out of SCORE.
        try {
            f evalReq = new f();
            evalReq.b = 1;
            evalReq.c = true;
            evalReq.a = data;
            evaluator.a(evalParam, evalReq, new com.tencent.taisdk.e() {
                @Override
                public void a(final com.tencent.taisdk.b evalError) {
                    Log.d("reading", "onResult");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scores the audio kept by the locked path of scoreAudio, then drops the reference.
     */
    public void rescore() {
        scoreAudio(audioData);
        audioData = null;
    }

    public void playOriginal(boolean isAutoRecord) {
        if (readScoreListener != null) {
            // The flag is set only when a listener exists. stopOriginal reads it later to decide
            // whether to start recording.
            this.isAutoRecord = isAutoRecord;
            readScoreListener.onOriginalPlayRequested();
        }
    }

    public void restartPlayAnimation() {
        startPlayAnimation();
    }

    public void stopOriginal() {
        Log.d("reading", "stopOriginal isAutoRecord=" + isAutoRecord);
        resetPlayBackground();
        // The flag is cleared before the click, so each request records at most once.
        if (isAutoRecord) {
            isAutoRecord = false;
            Log.d("reading", "reading_start_view.performClick()");
            startView.performClick();
        }
    }

    /**
     * Plays my last recording for this word. If the file is missing, only the current layout is
     * redrawn.
     */
    public void playMyAudio(boolean isCompare) {
        Log.d("reading", "playMyAudio isCompare=" + isCompare);
        this.isCompare = isCompare;
        String filename = wordTable.name + ".mp3";
        if (readType == 2) {
            filename = wordTable.name + "_sentence.mp3";
        }
        File audioFile = new File(AppPaths.audioDir + "/" + filename);
        if (audioFile.exists()) {
            startPlayAnimation();
            AudioPlayer.init(playerListener).play(audioFile.getAbsolutePath(), 1);

        } else {
            updateStatus(status);
        }
    }

    public void stopPlaying() {
        resetPlayBackground();
    }

    private boolean isAutoRecord;
    private boolean isCompare;

    private AudioPlayer.PlayerListener playerListener = new AudioPlayer.PlayerListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(long time) {

        }

        @Override
        public void onFinish() {
            // In compare mode my recording is followed by the original, without auto-record.
            if (isCompare) {
                playOriginal(false);
            } else {
                stopPlaying();
            }
        }

        @Override
        public void onError() {
        }

        @Override
        public void onRemainingChanged(int remaining) {
        }
    };

    AnimationDrawable animation;
    private boolean isUnLock;

    public void setUnLock(boolean unLock) {
        isUnLock = unLock;
    }

    /**
     * Only the original button (in START) or the compare button (in COMPLETE) animates. In other
     * states the previous animation just stops. The animation loops until resetPlayBackground
     * runs.
     */
    private void startPlayAnimation() {
        if (animation != null) {
            animation.stop();
        }
        if (status == ReadingStatus.START) {
            originalView.setBackgroundResource(R.drawable.reading_listener_play_animation);
            animation = (AnimationDrawable) originalView.getBackground();
        } else if (status == ReadingStatus.COMPLETE) {
            compareView.setBackgroundResource(R.drawable.reading_listener_play_animation);
            animation = (AnimationDrawable) compareView.getBackground();
        }
        if (animation != null) {
            animation.setOneShot(false);
            animation.start();
        }
    }

    /**
     * Restores the button owned by the current status, so it must run before status leaves the
     * state that started the animation.
     */
    private void resetPlayBackground() {
        if (animation != null) {
            animation.stop();
        }
        if (status == ReadingStatus.START) {
            originalView.setBackgroundResource(R.drawable.reading_original_selector);
        } else if (status == ReadingStatus.COMPLETE) {
            compareView.setBackgroundResource(R.drawable.reading_compare_selector);
        }
    }

    public interface ReadScoreListener {
        void onNextClick();

        void onOriginalPlayRequested();   //播放原音

        void onPlayFinished();

        void onRecordStart();

        /**
         * words is null when show() reports a stored score.
         */
        void onScoreResult(List<j> words, int score);
    }
}
