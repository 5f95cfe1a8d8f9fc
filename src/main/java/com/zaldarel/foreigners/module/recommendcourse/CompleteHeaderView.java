package com.zaldarel.foreigners.module.recommendcourse;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.EventLogger;

/**
 * Completion header that shows up to three stars for a score. The stars start transparent and fade
 * in one after another once startStarAnimation is called.
 */
public class CompleteHeaderView extends RelativeLayout {

    private Context context;
    private double score;
    private int gradeType;

    private View contentView;
    private ImageView starOne;
    private ImageView starTwo;
    private ImageView starThree;

    public CompleteHeaderView(Context context) {
        super(context);
        init(context);
    }

    public CompleteHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompleteHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflated without a parent, so the layout's own root params are dropped and the params
        // passed to addView decide its size.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_complete_header, null);

        starOne = (ImageView) contentView.findViewById(R.id.complete_star_1);
        starTwo = (ImageView) contentView.findViewById(R.id.complete_star_2);
        starThree = (ImageView) contentView.findViewById(R.id.complete_star_3);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, params);
    }

    /**
     * 更新星星数量
     */
    public void updateStars(double score) {
        // Score bands: above 85 gives three stars, above 60 gives two, 40 or more gives one, and
        // below 40 gives none. The upper bounds are exclusive, so exactly 85 gives two stars and
        // exactly 60 gives one. Shown stars get alpha 0 so they stay invisible until they are
        // animated.
        if (score > 85) {
            starOne.setVisibility(View.VISIBLE);
            starTwo.setVisibility(View.VISIBLE);
            starThree.setVisibility(View.VISIBLE);

            starOne.setAlpha(0f);
            starTwo.setAlpha(0f);
            starThree.setAlpha(0f);

        } else if (score > 60) {
            starOne.setVisibility(View.VISIBLE);
            starTwo.setVisibility(View.VISIBLE);

            starOne.setAlpha(0f);
            starTwo.setAlpha(0f);

            starThree.setVisibility(View.INVISIBLE);
        } else if (score >= 40) {
            starOne.setVisibility(View.VISIBLE);

            starOne.setAlpha(0f);

            starTwo.setVisibility(View.INVISIBLE);
            starThree.setVisibility(View.INVISIBLE);
        } else {
            starOne.setVisibility(View.INVISIBLE);
            starTwo.setVisibility(View.INVISIBLE);
            starThree.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Call after updateStars. Each step animates a star only if isShown() is true, and the chain
     * stops at the first star that is not shown.
     */
    public void startStarAnimation() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Built without a Looper, so messages run on the thread that constructed this view.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Steps run 0, then 1 after 500 ms, then 2 after another 500 ms. Step 3 logs 107 only
            // after all three stars were shown. Step 0 logs 104 instead when the first star is not
            // shown.
            switch (msg.what) {
                case 0: {
                    if (starOne != null && starOne.isShown()) {
                        animateStar(starOne);
                        EventLogger.getInstance().log(105);
                        // 首先开始第一颗星的动画，500ms后开始第二颗
                        handler.sendEmptyMessageDelayed(1, 500);
                    }else {
                        EventLogger.getInstance().log(104);
                    }
                    break;
                }
                case 1: {
                    if (starTwo != null && starTwo.isShown()) {
                        animateStar(starTwo);
                        EventLogger.getInstance().log(105);
                        // 500ms后开始第三颗
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                    break;
                }
                case 2: {
                    if (starThree != null && starThree.isShown()) {
                        animateStar(starThree);
                        EventLogger.getInstance().log(105);
                        handler.sendEmptyMessageDelayed(3, 500);
                    }
                    break;
                }
                case 3: {
                    EventLogger.getInstance().log(107);
                    break;
                }
            }
        }
    };

    /**
     * Each star shrinks from 3x to its normal size while fading in, over 400 ms. That ends before
     * the next star starts 500 ms later.
     */
    private void animateStar(View target) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "scaleX", 3f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "scaleY", 3f, 1f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        animatorX.setDuration(400);
        animatorY.setDuration(400);
        animatorAlpha.setDuration(400);
        animatorX.start();
        animatorY.start();
        animatorAlpha.start();
    }

    /**
     * The kind of result the stars grade; the scene course screen sets 1.
     */
    public void setGradeType(int gradeType) {
        this.gradeType = gradeType;
    }

    /**
     * Stores the score and sets which stars are visible. It does not animate them.
     */
    public void setmScore(double score) {
        this.score = score;
        updateStars(score);
    }
}
