/*
 * Dialog content that shows a word, its translations and, when the word's first sentence has a
 * video, a sample clip. startPlayback plays wordTable.getZhTrans() through AudioPlayer, pauses the
 * video and arms a 5-second timer. The dialog is dismissed only when the timer has fired and the
 * video has reported it is prepared, by whichever of the two happens last. The volatile flags
 * videoReady and timeoutElapsed are shared between the timer thread and the video callback, and
 * dismissIfReady is synchronized so that only one caller acts. setWordTable must be called before
 * startPlayback, which reads wordTable.
 */
package com.zaldarel.foreigners.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.video.MultiSampleVideo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PlayTransDialogView extends RelativeLayout {

    /**
     * Set by PlayCallback and by the timer thread respectively; both are cleared together in
     * startPlayback and in dismissIfReady.
     */
    private volatile boolean videoReady;
    private volatile boolean timeoutElapsed;

    private Timer autoCloseTimer;

    private Context context;
    private View rootView;

    private Dialog dialog;

    private RelativeLayout videoContainer;
    private MultiSampleVideo sampleVideo;
    private WordSimpleExplainView explainView;

    private StrokeTextView nameText;

    private WordTable wordTable;

    public PlayTransDialogView(Context context) {
        super(context);
        initViews(context);
    }

    public PlayTransDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlayTransDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setWordTable(WordTable wordTable) {
        this.wordTable = wordTable;
        nameText.setText(this.wordTable.name + " ");
        explainView.setTranslations(this.wordTable.translations);
        ArrayList<Sentence> sentences = this.wordTable.sentences;
        // Only the first sentence decides the video. With no sentences, or when that sentence has
        // no video, the container is hidden.
        if (sentences != null && sentences.size() > 0) {
            Sentence sentence = sentences.get(0);
            if (!sentence.had_video) {
                videoContainer.setVisibility(GONE);
            }else {
                videoContainer.setVisibility(VISIBLE);
                sampleVideo.setPlayPosition(50);
                sampleVideo.setLooping(false);
                sampleVideo.setVideo(sentence.getSentenceVideo(), sentence.getSentenceVideoThumb());
            }
        }else {
            videoContainer.setVisibility(GONE);
        }
    }

    private void initViews(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_play_trans, null);
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.ll_image_item);
        sampleVideo = (MultiSampleVideo)rootView.findViewById(R.id.sentence_image);
        sampleVideo.setVideoAllCallBack(new PlayCallback());
        explainView = (WordSimpleExplainView) rootView.findViewById(R.id.explain_view);
        nameText = (StrokeTextView) rootView.findViewById(R.id.name);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    public void startPlayback() {
        // Both flags are cleared so that state from an earlier run cannot cause an early
        // dismissal.
        videoReady = false;
        timeoutElapsed = false;
        pauseVideo();
        AudioPlayer.getInstance((AudioPlayer.AudioCallback) null).play(wordTable.getZhTrans(), 1);

        // Any earlier timer is cancelled, so only the latest 5000 ms window counts.
        cancelTimer();
        autoCloseTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, which is why the flags are volatile and the
                // check is synchronized.
                timeoutElapsed = true;
                dismissIfReady();
            }
        };
        autoCloseTimer.schedule(timerTask, 5000);
    }

    public void cancelTimer() {
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }
    }

    public void pauseVideo() {
        if (sampleVideo != null) {
            sampleVideo.pauseVideo();
        }
    }

    private synchronized void dismissIfReady() {
        // The first caller that sees both flags set clears them, so a later call does nothing.
        // Because dialog is then set to null, a further round dismisses nothing until setDialog is
        // called again.
        if (videoReady && timeoutElapsed) {
            videoReady = false;
            timeoutElapsed = false;
            try{
                if(dialog!=null){
                    if(dialog.isShowing()){
                        //防止在activity finish或者destroy变化后崩溃
                        Context dialogContext = ((ContextWrapper)dialog.getContext()).getBaseContext();
                        if(dialogContext instanceof Activity){
                            if(!((Activity) dialogContext).isFinishing() && !((Activity) dialogContext).isDestroyed()){
                                dialog.dismiss();
                            }
                        }else{
                            dialog.dismiss();
                        }
                    }
                    dialog = null;
                }
            }catch (Exception ignored){
            }
        }
    }

    /**
     * Before the timeout, a freshly prepared video is paused. After the timeout, preparation is
     * the last condition still missing, so it triggers the dismissal.
     */
    class PlayCallback extends com.zaldarel.foreigners.video.VideoCallback {

        @Override
        public void onVideoPrepared(String tag, Object... objects) {
            videoReady = true;
            if (!timeoutElapsed) {
                pauseVideo();
            }else {
                dismissIfReady();
            }
        }
    }
}
