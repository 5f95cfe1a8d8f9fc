/*
 * Provides a header view for the exercise results. setAccuracy prints the accuracy as a whole
 * percentage and chooses how many of the three stars are shown; shown stars start fully
 * transparent. startStarAnimation then runs a chain of Handler messages in which each shown star
 * pops in with a sound, 500 ms apart. Because the chain checks which stars are visible,
 * setAccuracy has to be called before startStarAnimation.
 */
package com.zaldarel.foreigners.module.learn;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.SoundPlayer;

public class ExerciseCompleteHeaderView extends RelativeLayout {

    /**
     * Message codes for the animation chain; each handled step posts the next code.
     */
    private static final int MSG_WHAT_STAR_1 = 0;
    private static final int MSG_WHAT_STAR_2 = 1;
    private static final int MSG_WHAT_STAR_3 = 2;
    private static final int MSG_WHAT_EVENT_LOG = 3;

    private Context context;
    private View rootView;

    private TextView accuracyText;
    private ImageView star1, star2, star3;

    public ExerciseCompleteHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public ExerciseCompleteHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExerciseCompleteHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent and then added with MATCH_PARENT size, so it
        // fills this RelativeLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_exercise_complete_header, null);
        star1 = rootView.findViewById(R.id.complete_star_1);
        star2 = rootView.findViewById(R.id.complete_star_2);
        star3 = rootView.findViewById(R.id.complete_star_3);
        accuracyText = rootView.findViewById(R.id.exercise_accuracy);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, lp);
    }

    public void setAccuracy(double accuracy) {
        // The percentage is truncated, not rounded: 0.876 becomes 87. The thresholds are
        // inclusive, so exactly 0.60 gives two stars.
        accuracyText.setText("正确率：" + (int) (accuracy * 100) + "%");
        if (accuracy >= 0.85) { // 3星
            star1.setVisibility(VISIBLE);
            star2.setVisibility(VISIBLE);
            star3.setVisibility(VISIBLE);
            // Zero alpha hides the star until popInStar fades it in. VISIBLE is needed so that
            // isShown passes in the handler.
            star1.setAlpha(0f);
            star2.setAlpha(0f);
            star3.setAlpha(0f);
        } else if (accuracy >= 0.60) { // 2星
            star1.setVisibility(VISIBLE);
            star2.setVisibility(VISIBLE);
            star1.setAlpha(0f);
            star2.setAlpha(0f);
            // INVISIBLE rather than GONE keeps the hidden star's space, so the star layout does
            // not shift.
            star3.setVisibility(INVISIBLE);
        } else if (accuracy >= 0.40) { // 1星
            star1.setVisibility(VISIBLE);
            star1.setAlpha(0f);
            star2.setVisibility(INVISIBLE);
            star3.setVisibility(INVISIBLE);
        } else { // 无星
            star1.setVisibility(INVISIBLE);
            star2.setVisibility(INVISIBLE);
            star3.setVisibility(INVISIBLE);
        }
    }

    public void startStarAnimation() {
        handler.sendEmptyMessage(MSG_WHAT_STAR_1);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds the view, so the
     * animations and sounds run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_STAR_1:
                    // isShown is also false if the view or any ancestor is not visible or not
                    // attached, which skips straight to the other sound.
                    if (star1 != null && star1.isShown()) {
                        SoundPlayer.getInstance().play(119);
                        popInStar(star1);
                        SoundPlayer.getInstance().play(105);
                        // The next step is queued only after a shown star, so the chain stops at
                        // the first hidden star. The final message is reached only when all three
                        // stars are shown.
                        handler.sendEmptyMessageDelayed(MSG_WHAT_STAR_2, 500);
                    } else { // 没有第一颗星
                        // When even the first star is hidden (accuracy under 0.40), this sound
                        // plays instead and no further messages are posted.
                        SoundPlayer.getInstance().play(104);
                    }
                    break;
                case MSG_WHAT_STAR_2:
                    if (star2 != null && star2.isShown()) {
                        popInStar(star2);
                        SoundPlayer.getInstance().play(105);
                        handler.sendEmptyMessageDelayed(MSG_WHAT_STAR_3, 500);
                    }
                    break;
                case MSG_WHAT_STAR_3:
                    if (star3 != null && star3.isShown()) {
                        popInStar(star3);
                        SoundPlayer.getInstance().play(105);
                        handler.sendEmptyMessageDelayed(MSG_WHAT_EVENT_LOG, 500);
                    }
                    break;
                case MSG_WHAT_EVENT_LOG:
                    SoundPlayer.getInstance().play(107);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The star shrinks from three times its size to normal while fading from 0 to 1 alpha, all
     * over 400 ms. That finishes before the 500 ms delay that starts the next star.
     */
    private void popInStar(View view) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 3.0f, 1.0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 3.0f, 1.0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f);
        animator1.setDuration(400);
        animator2.setDuration(400);
        animator3.setDuration(400);
        animator1.start();
        animator2.start();
        animator3.start();
    }
}
