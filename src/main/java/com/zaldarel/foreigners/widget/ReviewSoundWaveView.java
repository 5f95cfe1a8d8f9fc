/*
 * Animates a sound-wave strip made of two VoiceLineView lines that get the same random volume.
 * start shows the view and posts one message. Each handled message sets both volumes and posts the
 * next message 100 ms later, so the loop feeds itself about ten times a second until stop clears
 * the queue and hides the view.
 */
package com.zaldarel.foreigners.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;

import java.util.Random;

public class ReviewSoundWaveView extends LinearLayout {

    private Context context;

    private View rootView;

    private VoiceLineView rightToLeftLine;

    private VoiceLineView leftToRightLine;

    private Handler handler;

    public ReviewSoundWaveView(Context context) {
        super(context);
        init(context);
    }

    public ReviewSoundWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReviewSoundWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("HandlerLeak")
    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_sound_wave, null);
        rightToLeftLine = (VoiceLineView) rootView.findViewById(R.id.voice_line_right_to_left);
        leftToRightLine = (VoiceLineView) rootView.findViewById(R.id.voice_line_left_to_right);

        // Bound to the constructing thread's Looper. Only messages with what 0 drive frames, and
        // rescheduling from inside the handler keeps the loop running.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    int volume = msg.arg1;
                    rightToLeftLine.setVolume(volume);
                    leftToRightLine.setVolume(volume);
                    scheduleNextFrame();
                }
            }
        };

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(rootView, params);
    }


    /**
     * isShown being true means the view is already visible, so returning early avoids starting a
     * second loop that would double the frame rate.
     */
    public void start() {
        if (isShown()) {
            return;
        }
        setVisibility(VISIBLE);
        scheduleNextFrame();
    }

    private void scheduleNextFrame() {
        Message message = new Message();
        message.what = 0;
        // nextInt(100) excludes its bound, so volumes range from 0 to 99.
        message.arg1 = new Random().nextInt(100);
        handler.sendMessageDelayed(message, 100);
    }

    public void stop() {
        // A null token removes every pending message and callback, which ends the self-posting
        // loop.
        handler.removeCallbacksAndMessages(null);
        setVisibility(GONE);
    }

}
