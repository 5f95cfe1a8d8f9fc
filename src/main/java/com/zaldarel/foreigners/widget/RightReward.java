/*
 * Pops up a reward number over a gradient-styled label. showReward cuts off any pop still running,
 * plays a sound for the number when allowed, sets the text and starts one reused animation. The
 * view scales from 1.5 through 0.8 to 1 while fading in over 400 ms, holds 500 ms, then grows to
 * 1.5 while fading out over 400 ms. The set's listener makes the view visible only for that run.
 */
package com.zaldarel.foreigners.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class RightReward extends LinearLayout {

    private Context context;

    private View rootView;
    //奖励金额view
    private RightRewardTextView numberView;
    //奖励内容view
    private RightRewardTextView contentView;
    //显示+出现的动画，+缩放消失的动画的组合
    private AnimatorSet fullAnimator;
    //+显示出现的动画
    private AnimatorSet showAnimator;
    //+放大消失的动画
    private AnimatorSet hideAnimator;

    /**
     * Set by the caller. The sound plays only when both this and soundEnabled are true.
     */
    private boolean hasAudio;

    /**
     * Read once in init from the preference, defaulting to true, so a later change to that setting
     * isn't seen by an existing instance.
     */
    private boolean soundEnabled;

    public RightReward(Context context) {
        super(context);
        init(context);
    }

    public RightReward(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RightReward(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        soundEnabled = (boolean) PreferenceUtil.get(ForeignersApp.appContext, "answer_right_sound_switch", true);
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_right_reward, null);
        numberView = (RightRewardTextView) rootView.findViewById(R.id.right_reward_num);
        contentView = (RightRewardTextView) rootView.findViewById(R.id.right_reward_content);
        // Makes the content label use RightRewardTextView's top-to-bottom gradient, while the
        // number keeps the diagonal one.
        contentView.setContent(true);
        // Loaded from app assets. Typeface.createFromAsset throws if the file is missing.
        Typeface typeFace = Typeface.createFromAsset(this.context.getAssets(), "fonts/impact_3.ttf");
        numberView.setTypeface(typeFace);
        contentView.setTypeface(typeFace);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(rootView, params);

    }

    public void setHasAudio(boolean b) {
        this.hasAudio = b;
    }

    /**
     * If a previous pop is still on screen, it is cancelled and hidden, so each call restarts the
     * full sequence from the beginning.
     */
    public void showReward(int number) {
        if (isShown()) {
            clearAnimation();
            if (fullAnimator != null) {
                fullAnimator.cancel();
            }
            setVisibility(GONE);
        }
        if (hasAudio && soundEnabled) {
            SoundPlayer.getInstance().playKillSound(number);
        }
        // Concatenation turns the int into text. Passing the int directly to setText would treat
        // it as a string resource id.
        numberView.setText("" + number);
        playAnimation();
    }

    /**
     * The full set is built on first use and kept, and later calls just restart it. Show and hide
     * run one after the other, for 1300 ms in all.
     */
    private void playAnimation() {
        if (fullAnimator == null) {
            fullAnimator = new AnimatorSet();
            fullAnimator.playSequentially(getShowAnimator(), getHidenAnimator());
            fullAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    RightReward.this.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    RightReward.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        fullAnimator.start();
    }

    /**
     * Built once. Scale drops from 1.5 past full size to 0.8 and back to 1, while alpha rises from
     * 0 to 1, all over 400 ms.
     */
    private AnimatorSet getShowAnimator() {
        if (showAnimator == null) {
            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(this, "scaleX", 1.5f, 0.8f, 1.0f));
            animators.add(ObjectAnimator.ofFloat(this, "scaleY", 1.5f, 0.8f, 1.0f));
            animators.add(ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f));
            showAnimator = new AnimatorSet();
            showAnimator.playTogether(animators);
            showAnimator.setDuration(400);
            showAnimator.setInterpolator(new DecelerateInterpolator());
        }
        return showAnimator;
    }

    /**
     * The 500 ms start delay applies after the show stage ends, which gives the hold. Growth to
     * 1.5 and the fade-out then run linearly for 400 ms.
     */
    private AnimatorSet getHidenAnimator() {
        if (hideAnimator == null) {
            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.5f));
            animators.add(ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.5f));
            animators.add(ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f));
            hideAnimator = new AnimatorSet();
            hideAnimator.playTogether(animators);
            hideAnimator.setDuration(400);
            hideAnimator.setStartDelay(500);
            hideAnimator.setInterpolator(new LinearInterpolator());
        }
        return hideAnimator;
    }
}
