/*
 * Runs one read-aloud-and-score turn for a dialogue line. A status value picks which of the start,
 * record and continue layouts is shown; SCORE and COMPLETE hide all three. Tapping start asks for
 * the microphone permission and, when it is already granted, starts recording. The recorder's
 * audio chunks are posted to the UI thread and streamed to one oral evaluation session, and the
 * last chunk closes the session and yields the score. Recording ends by a tap, a duration timeout
 * or a silence timeout. setActivity and setChapterDialogue must be called before recording, and
 * results reach the host through ReadScoreListener.
 */
package com.zaldarel.foreigners.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.permission.PermissionRequester;
import com.zaldarel.permission.PermissionResult;
import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioRecordCallback;
import com.zaldarel.foreigners.audio.AudioRecorder;
import com.zaldarel.foreigners.data.bean.ChapterDialogue;
import com.zaldarel.foreigners.module.learn.read.ReadingStatus;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.Toasts;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;

import io.reactivex.functions.Consumer;

import java.util.UUID;

/**
 * 情景课 - 跟读打分View
 */
public class SceneReadingScoreView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private RelativeLayout startLayout;
    private TextView startView;
    private TextView exampleView;
    private RelativeLayout recordLayout;
    private RelativeLayout recordView;
    private SoundWaveView soundWaveView;
    private RelativeLayout continueLayout;
    private TextView continueView;
    private AnimationDrawable listenAnimation;

    private Context context;
    private AudioRecorder recorder;
    private ChapterDialogue dialogue;
    private ReadScoreListener listener;
    private FragmentActivity activity;
    /**
     * Created on first use and reused for every take; each chunk replaces its listener.
     */
    private TAIOralEvaluation evaluation;
    /**
     * Shared by all chunks of one take and renewed when a chunk with seqId 1 arrives.
     */
    private String sessionId;
    /**
     * Current panel state. The delayed stop tasks and the score callback check it, so each acts
     * only in the state it was started for.
     */
    private ReadingStatus status;
    /**
     * Set once a chunk's summed amplitude passes the speech threshold; only after that can silence
     * end the recording.
     */
    private boolean speechTooLong;
    private boolean silenceTimerStarted;
    /**
     * Counts scored takes for the current dialogue; from the third take on, the score is raised to
     * at least 40.
     */
    private int scoreAttempts;

    public SceneReadingScoreView(Context context) {
        super(context);
        init(context);
    }

    public SceneReadingScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SceneReadingScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_scene_reading_score, null);
        startLayout = (RelativeLayout) rootView.findViewById(R.id.reading_start_layout);
        startView = (TextView) rootView.findViewById(R.id.reading_start_view);
        exampleView = (TextView) rootView.findViewById(R.id.reading_example_view);
        recordLayout = (RelativeLayout) rootView.findViewById(R.id.reading_record_layout);
        recordView = (RelativeLayout) rootView.findViewById(R.id.reading_record_view);
        soundWaveView = (SoundWaveView) rootView.findViewById(R.id.reading_sound_wave_view);
        continueLayout = (RelativeLayout) rootView.findViewById(R.id.reading_continue_layout);
        continueView = (TextView) rootView.findViewById(R.id.reading_continue_view);

        startView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        continueView.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setReadScoreListener(ReadScoreListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the attempt count when the same dialogue id is set again and resets it for a first or
     * different dialogue, so retries of one line add up toward the minimum score.
     */
    public void setChapterDialogue(ChapterDialogue dialogue) {
        if (this.dialogue == null) {
            scoreAttempts = 0;
        } else {
            if (this.dialogue.id != dialogue.id) {
                scoreAttempts = 0;
            }
        }
        this.dialogue = dialogue;
    }

    public void showReadPanel() {
        status = ReadingStatus.START;
        setStatus(status);
    }

    /**
     * Stops any recording without going through stopRecord, so the pending stop tasks stay posted;
     * they check status and do nothing once it is no longer RECORD.
     */
    public void hideReadPanel() {
        stopExampleAnimation();
        if (status != ReadingStatus.COMPLETE) {
            status = ReadingStatus.COMPLETE;
            setStatus(status);
        }
        if (recorder == null) {
            return;
        }
        if (recorder.isRecording()) {
            recorder.stop(false);
        }
    }

    /**
     * Same steps as hideReadPanel, but the panel ends in CONTINUE and shows the continue button.
     */
    public void showContinueButton() {
        stopExampleAnimation();
        if (status != ReadingStatus.CONTINUE) {
            status = ReadingStatus.CONTINUE;
            setStatus(status);
        }
        if (recorder == null) {
            return;
        }
        if (recorder.isRecording()) {
            recorder.stop(false);
        }
    }

    public void startExampleAnim() {
        playExampleAnimation();
    }

    public void stopExampleAnim() {
        stopExampleAnimation();
    }

    /**
     * Goes straight to the permission request, the same path as tapping start.
     */
    public void showRecordHint() {
        requestRecordPermission();
    }

    private void setStatus(ReadingStatus status) {
        // The wave is cleared only when leaving a visible record layout, so it starts empty on the
        // next take.
        if (recordLayout.getVisibility() == View.VISIBLE) {
            soundWaveView.reset();
            soundWaveView.setVisibility(View.GONE);
        }
        startLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        continueLayout.setVisibility(View.GONE);
        // SCORE and COMPLETE fall to default, which leaves all three layouts hidden.
        switch (status) {
            case START:
                startLayout.setVisibility(View.VISIBLE);
                break;
            case RECORD:
                recordLayout.setVisibility(View.VISIBLE);
                showSoundWave();
                break;
            case CONTINUE:
                continueLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reading_continue_view: {
                if (listener != null) {
                    listener.onContinue();
                }
                break;
            }
            case R.id.reading_record_view: {
                // Tapping the record area ends the take early.
                stopRecord();
                break;
            }
            case R.id.reading_start_view: {
                requestRecordPermission();
                break;
            }
            default:
                break;
        }
    }

    public interface ReadScoreListener {
        void onRecordStart();

        void onScore(int score);

        void onAccuracy(int points, int id);

        void onScoring();

        void onContinue();
    }

    private void showSoundWave() {
        soundWaveView.setVisibility(View.VISIBLE);
    }

    private void hideSoundWave() {
        soundWaveView.reset();
        soundWaveView.setVisibility(View.GONE);
    }

    private void requestRecordPermission() {
        final long startTime = System.currentTimeMillis();
        // Needs setActivity first, because the requester is built from the activity field.
        new PermissionRequester(activity).requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onPermissionResult((PermissionResult) o);
                    }

                    public void onPermissionResult(PermissionResult permissionResult) {
                        if (permissionResult.granted) {
                            // 只有权限已授予（无需弹窗）时才直接开始录音
                            if (System.currentTimeMillis() - startTime < 80) {
                                // When the result takes 80 ms or more, as when the user answers a
                                // permission prompt, nothing starts and the user must tap start
                                // again.
                                startRecord();
                            }
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            // Both denial cases show the same toast.
                            Toasts.show("请打开录音权限");
                        } else {
                            Toasts.show("请打开录音权限");
                        }
                    }
                });
    }

    /**
     * Hard time limit for a take, posted at the end of startRecord. The status check makes a late
     * run harmless once the take has ended.
     */
    private Runnable durationStopTask = new Runnable() {
        @Override
        public void run() {
            if (status == ReadingStatus.RECORD) {
                stopRecord();
            }
        }
    };

    /**
     * Posted by onAmplitude after speech followed by quiet. Like the time limit, it only stops a
     * take that is still in RECORD.
     */
    private Runnable silenceStopTask = new Runnable() {
        @Override
        public void run() {
            if (status == ReadingStatus.RECORD) {
                stopRecord();
            }
        }
    };

    private void startRecord() {
        // Clears the flags and pending stop tasks left from a previous take, so they cannot end
        // this one.
        speechTooLong = false;
        silenceTimerStarted = false;
        removeCallbacks(durationStopTask);
        removeCallbacks(silenceStopTask);

        if (listener != null) {
            listener.onRecordStart();
        }

        stopExampleAnimation(); // 停止原音动画
        status = ReadingStatus.RECORD;
        setStatus(status);

        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        // Requires setChapterDialogue first. For example, dialogue id 42 records to
        // "42_dialogue.mp3" in the app's audio directory.
        String fileName = dialogue.id + "_dialogue.mp3";
        recorder.start(true, AppPaths.getDirPath(ForeignersApp.appContext, "/audio/"), fileName, new AudioRecordCallback() {
            @Override
            public void onAudioData(final byte[] data, int length, final int seqId, final boolean isLast) {
                // 切换到UI线程进行操作
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The last chunk closes the evaluation and leads to the score; earlier
                        // chunks are only streamed.
                        if (isLast) {
                            evaluateFinal(data, seqId);
                        } else {
                            evaluateSegment(data, seqId);
                        }
                    }
                });
            }

            @Override
            public void onAmplitude(short[] data) {
                if (soundWaveView.getVisibility() == View.VISIBLE) {
                    soundWaveView.updateWave(data);
                }
                // Loudness is judged by the summed absolute samples of each chunk. For example,
                // 1024 samples averaging 700 give 716800, above 600000, which marks speech. An
                // average of 100 gives 102400, below 150000, which counts as quiet.
                long amplitude = sumAmplitude(data);
                if (amplitude > 10000 * 60 && !speechTooLong) {
                    speechTooLong = true;
                }
                if (amplitude < 2500 * 60) {
                    // 声音很小，如果之前已经开口说话，等待两秒结束
                    if (speechTooLong && !silenceTimerStarted) {
                        // Started at most once per quiet stretch. The flag stops repeat posts and
                        // is cleared when a louder chunk cancels the timer.
                        postDelayed(silenceStopTask, 2000);
                        silenceTimerStarted = true;
                    }
                } else {
                    // 只要录到其他声音，取消计时
                    if (silenceTimerStarted) {
                        removeCallbacks(silenceStopTask);
                        silenceTimerStarted = false;
                    }
                }
            }
        });

        // Time limit in milliseconds taken from the dialogue's duration; for example, duration 3
        // gives (3 + 2) × 1100 = 5500 ms.
        postDelayed(durationStopTask, (long) ((dialogue.duration + 2.0) * 1100.0));
    }

    /**
     * Sums into a long so large chunks do not overflow. Math.abs promotes each short to int, so
     * −32768 counts as 32768.
     */
    private long sumAmplitude(short[] data) {
        long sum = 0;
        for (int i=0; i<data.length; i++) {
            sum += Math.abs(data[i]);
        }
        return sum;
    }

    private void stopRecord() {
        // Cancels both stop tasks first so neither fires after a manual stop; with no recorder
        // yet, nothing else happens.
        removeCallbacks(durationStopTask);
        removeCallbacks(silenceStopTask);
        if (recorder == null) {
            return;
        }
        hideSoundWave();
        if (recorder.isRecording()) {
            // Here the recorder is stopped with true, while hideReadPanel and showContinueButton
            // pass false.
            recorder.stop(true);
        }
    }

    // 分块评估
    private void evaluateSegment(byte[] data, int seqId) {
        // Each segment installs a listener with empty callbacks, so segment results are ignored;
        // only the listener set in evaluateFinal reports a score.
        if (evaluation == null) {
            evaluation = new TAIOralEvaluation();
        }
        evaluation.setListener(new TAIOralEvaluationListener() {
            @Override
            public void onVolumeChanged(int i) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData,
                                                  TAIOralEvaluationRet taiOralEvaluationRet, TAIError taiError) {
            }

            @Override
            public void onFinalEvaluationData(TAIOralEvaluationData taiOralEvaluationData,
                                                       TAIOralEvaluationRet taiOralEvaluationRet, TAIError taiError) {
            }
        });
        String content_en = dialogue.content_en;
        TAIOralEvaluationParam evaluationParam = new TAIOralEvaluationParam();
        evaluationParam.context = context;
        // A chunk with seqId 1 opens a new session id; later chunks and the final chunk reuse the
        // stored one.
        if (seqId == 1) {
            sessionId = UUID.randomUUID().toString();
        }
        evaluationParam.sessionId = sessionId;
        evaluationParam.appId = "YOUR_APP_ID";
        evaluationParam.soeAppId = "";
        evaluationParam.secretId = "YOUR_SECRET_ID";
        evaluationParam.secretKey = "YOUR_SECRET_KEY";
        evaluationParam.token = "";

        evaluationParam.workMode = 0;
        evaluationParam.evalMode = 2;
        evaluationParam.storageMode = 0;
        evaluationParam.fileType = 3;
        evaluationParam.serverType = 0;
        evaluationParam.textMode = 0;
        evaluationParam.scoreCoeff = 3.0;
        // 评测的具体文本
        evaluationParam.refText = content_en;
        // Errors from the call are printed and swallowed, so a failed segment does not stop the
        // recording.
        try {
            TAIOralEvaluationData audioData = new TAIOralEvaluationData();
            audioData.seqId = seqId;
            audioData.bEnd = false;
            // 传入二进制音频数据进行评测
            audioData.audio = data;
            evaluation.oralEvaluation(evaluationParam, audioData, new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError taiError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void evaluateFinal(byte[] data, int seqId) {
        // The listener is told that scoring began, and SCORE hides all layouts while the result is
        // awaited.
        if (listener != null) {
            listener.onScoring();
        }
        status = ReadingStatus.SCORE;
        setStatus(status);

        if (evaluation == null) {
            evaluation = new TAIOralEvaluation();
        }
        evaluation.setListener(new TAIOralEvaluationListener() {
            @Override
            public void onVolumeChanged(int i) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onEvaluationData(final TAIOralEvaluationData taiOralEvaluationData,
                                                  final TAIOralEvaluationRet taiOralEvaluationRet, final TAIError taiError) {
                // Only the result marked as the end is scored; partial results are skipped.
                if (taiOralEvaluationData == null || !taiOralEvaluationData.bEnd) {
                    return;
                }

                // Posted to the UI thread before status, the listener and the views are touched.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if showContinueButton, hideReadPanel or a new take
                        // changed the status in the meantime.
                        if (status != ReadingStatus.SCORE) {
                            return;
                        }
                        // Score 10 stands when the evaluation reports an error code other than 0.
                        int score = 10;
                        // On success the score is the accuracy when completion is at least 0.5,
                        // otherwise accuracy times completion. For example, accuracy 90 with
                        // completion 0.4 gives 36, and with completion 0.6 gives 90.
                        if (taiError.code == 0) {
                            if (listener != null) { // 单句准确度
                                listener.onAccuracy((int)taiOralEvaluationRet.pronAccuracy, dialogue.id);
                            }
                            // 整体得分
                            score = (int)(taiOralEvaluationRet.pronCompletion >= 0.5 ?
                                    taiOralEvaluationRet.pronAccuracy : taiOralEvaluationRet.pronAccuracy *
                                    taiOralEvaluationRet.pronCompletion);
                        }
                        // Failed evaluations count as attempts too; for example, a third take
                        // scoring 36 or 10 is raised to 40.
                        scoreAttempts += 1;
                        if (scoreAttempts >= 3) {
                            if (score < 40) {
                                score = 40;
                            }
                        }
                        // Each score band, 80 and up, 60 and up, 40 and up, and below 40, plays
                        // its own sound before the score goes to the listener.
                        if (score >= 80) {
                            SoundPlayer.getInstance().play(115);
                        } else if (score >= 60) {
                            SoundPlayer.getInstance().play(116);
                        } else if (score >= 40) {
                            SoundPlayer.getInstance().play(117);
                        } else {
                            SoundPlayer.getInstance().play(113);
                        }
                        if (listener != null) {
                            listener.onScore(score);
                        }
                    }
                });
            }

            @Override
            public void onFinalEvaluationData(TAIOralEvaluationData taiOralEvaluationData,
                                                       TAIOralEvaluationRet taiOralEvaluationRet, TAIError taiError) {

            }
        });
        String content_en = dialogue.content_en;
        TAIOralEvaluationParam evaluationParam = new TAIOralEvaluationParam();
        evaluationParam.context = context;
        if (seqId == 1) {
            sessionId = UUID.randomUUID().toString();
        }
        evaluationParam.sessionId = sessionId;
        evaluationParam.appId = "YOUR_APP_ID";
        evaluationParam.soeAppId = "";
        evaluationParam.secretId = "YOUR_SECRET_ID";
        evaluationParam.secretKey = "YOUR_SECRET_KEY";
        evaluationParam.token = "";

        evaluationParam.workMode = 0;
        evaluationParam.evalMode = 2;
        evaluationParam.storageMode = 0;
        evaluationParam.fileType = 3;
        evaluationParam.serverType = 0;
        evaluationParam.textMode = 0;
        evaluationParam.scoreCoeff = 3.0;
        // 评测的具体文本
        evaluationParam.refText = content_en;
        try {
            TAIOralEvaluationData audioData = new TAIOralEvaluationData();
            audioData.seqId = seqId;
            // bEnd true marks the last chunk of the session, which the listener above waits for.
            audioData.bEnd = true;
            // 传入二进制音频数据进行评测
            audioData.audio = data;
            evaluation.oralEvaluation(evaluationParam, audioData, new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError taiError) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playExampleAnimation() {
        // Stops any earlier animation before the background is replaced, then loops the new one
        // until stopExampleAnimation.
        if (listenAnimation != null) {
            listenAnimation.stop();
        }
        exampleView.setBackgroundResource(R.drawable.reading_listener_play_animation);
        // The cast requires the drawable resource to be an animation-list.
        listenAnimation = (AnimationDrawable) exampleView.getBackground();
        if (listenAnimation != null) {
            listenAnimation.setOneShot(false);
            listenAnimation.start();
        }
    }

    private void stopExampleAnimation() {
        if (listenAnimation != null && listenAnimation.isRunning()) {
            listenAnimation.stop();
        }
        // The still image is set even when no animation ran, so after this call the example view
        // always shows its idle image.
        exampleView.setBackgroundResource(R.mipmap.listener_3);
    }

}
