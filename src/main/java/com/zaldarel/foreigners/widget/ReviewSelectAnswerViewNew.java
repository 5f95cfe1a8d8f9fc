/*
 * Shows a three-option answer panel for one question at a time. setmSelectAnswers fills the rows,
 * records the wrong indices in shuffled order and resets the mistake flag. playEnterAnimation
 * slides the rows up and makes them clickable once the last one lands, and taps pass through one
 * shared listener into onOptionSelected. A right pick pulses its row, fades the others and reports
 * after a delay whether no wrong pick came first. A wrong pick shakes the row, vibrates and
 * reports at once, and eliminateWrongOption fades out the remaining wrong rows one by one.
 */
package com.zaldarel.foreigners.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.SelectAnswer;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReviewSelectAnswerViewNew extends LinearLayout {

    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first tap is always
     * far enough past it to be accepted.
     */
    private long lastClickTime = 0;

    /**
     * Answers for the current question, in row order: index i here is the option shown in row i of
     * the four view lists below.
     */
    private ArrayList<SelectAnswer> answers = new ArrayList<>();
    private Context context;

    /**
     * This and the next three lists are filled by init in row order 1 to 3, so one index addresses
     * the same row in each list.
     */
    private List<RelativeLayout> optionLayouts = new ArrayList<>();

    private List<TextView> optionTexts = new ArrayList<>();

    private List<ImageView> rightIcons = new ArrayList<>();

    private List<ImageView> errorIcons = new ArrayList<>();

    /**
     * Set to true when a question is loaded and cleared by the first wrong pick. Its value is
     * handed to the listener when the right option is chosen.
     */
    private boolean noMistakes;

    /**
     * Indices of wrong options not yet picked or eliminated, in shuffled order. It stays null
     * until setmSelectAnswers runs.
     */
    private List<Integer> wrongIndices;

    /**
     * Distance in px, 240 dp converted, that rows sit below their place before the enter
     * animation.
     */
    private int translationOffset;

    private SelectAnswerListener listener;

    public ReviewSelectAnswerViewNew(Context context) {
        super(context);
        init(context);
    }

    public ReviewSelectAnswerViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReviewSelectAnswerViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The findViewById calls search this view's descendants, so they must follow addView. Before
     * it they would find nothing.
     */
    public void init(Context context) {
        this.context = context;
        this.translationOffset = DensityUtils.dp2px(this.context, 240);
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.view_review_select_new, null);
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //拦截触摸事件
                return true;
            }
        });
        this.addView(rootView);
        optionLayouts.add((RelativeLayout) findViewById(R.id.ll_review_select_item_1));
        optionLayouts.add((RelativeLayout) findViewById(R.id.ll_review_select_item_2));
        optionLayouts.add((RelativeLayout) findViewById(R.id.ll_review_select_item_3));
        optionTexts.add((TextView) findViewById(R.id.tv_review_select_item_1));
        optionTexts.add((TextView) findViewById(R.id.tv_review_select_item_2));
        optionTexts.add((TextView) findViewById(R.id.tv_review_select_item_3));
        rightIcons.add((ImageView) findViewById(R.id.review_select_item_right_1));
        rightIcons.add((ImageView) findViewById(R.id.review_select_item_right_2));
        rightIcons.add((ImageView) findViewById(R.id.review_select_item_right_3));
        errorIcons.add((ImageView) findViewById(R.id.review_select_item_error_1));
        errorIcons.add((ImageView) findViewById(R.id.review_select_item_error_2));
        errorIcons.add((ImageView) findViewById(R.id.review_select_item_error_3));

    }

    public void setmSelectAnswerListener(SelectAnswerListener listener) {
        this.listener = listener;
    }

    /**
     * Disables the row first so the same option cannot be counted twice. The index must be 0 to 2,
     * and answers must already be loaded.
     */
    public void onOptionSelected(int i) {
        optionLayouts.get(i).setClickable(false);
        if (answers.get(i).isRight) {
            SoundPlayer.getInstance().play(101);
            optionLayouts.get(i).setBackground(getResources().getDrawable(R.drawable.review_select_item_right_bg_new));
            rightIcons.get(i).setVisibility(View.VISIBLE);
            playRightAnimation(i);
            notifyAnswerDelayed(noMistakes);
        } else {
            noMistakes = false;
            // Boxing the index makes remove drop the value i rather than the element at position
            // i. For example, with [2, 0] and i = 0, this leaves [2], while remove(0) would have
            // dropped 2. It also stops eliminateWrongOption from later fading an option that was
            // already revealed.
            wrongIndices.remove(new Integer(i));
            Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
            // Per the Vibrator pattern rules: wait 0 ms, buzz 10 ms, pause 100 ms, buzz 10 ms. A
            // repeat index of -1 plays it once.
            vibrator.vibrate(new long[]{0, 10, 100, 10}, -1);
            SoundPlayer.getInstance().play(103);
            optionLayouts.get(i).setBackground(getResources().getDrawable(R.drawable.review_select_item_error_bg_new));
            errorIcons.get(i).setVisibility(View.VISIBLE);
            shakeView(optionLayouts.get(i));
            // Called without a null check here, so a listener must be set before any wrong pick.
            listener.onWrongAnswer();
        }
    }

    /**
     * The chosen row dips to 80 % scale and back, and every other row still visible fades to
     * transparent, all together over 500 ms. Rows already at alpha 0, such as eliminated ones, are
     * skipped so they don't flash back to full alpha.
     */
    private void playRightAnimation(int rightIndex) {
        List<Animator> animation = new ArrayList<>();
        for (int i = 0; i < optionLayouts.size(); i++) {
            if (i == rightIndex) {
                animation.add(ObjectAnimator.ofFloat(optionLayouts.get(i), "scaleX", 1.0f, 0.8f, 1.0f));
                animation.add(ObjectAnimator.ofFloat(optionLayouts.get(i), "scaleY", 1.0f, 0.8f, 1.0f));
            } else {
                if (optionLayouts.get(i).getAlpha() != 0.0f) {
                    animation.add(ObjectAnimator.ofFloat(optionLayouts.get(i), "alpha", 1.0f, 0.0f));
                }
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }


    /**
     * Posts the callback 600 ms later, after the 500 ms right animation ends. A Handler built with
     * no Looper binds to the calling thread's Looper, so this must be called on a Looper thread
     * such as the UI thread.
     */
    public void notifyAnswerDelayed(final boolean answerCorrect) {
        long delay = 600;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The flag was captured when the call was made, so later changes to noMistakes
                    // don't affect what is reported.
                    listener.onAnswerChecked(answerCorrect);
                }
            }
        }, delay);
    }

    private void shakeView(View view) {
        // Keyframes in px that alternate sides with shrinking swings, from 57 down to 1, then
        // settle at 0, giving a damped shake over 1.5 s.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 57, -42, 31, -23, 17, -12, 9, -7, 5, -3, 1, 0);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Only alpha changes; the row keeps its place in the layout, and callers handle clickability.
     */
    private void fadeOutView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0);
        animator.setDuration(1000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * Copies the input, so later changes to the caller's list don't reach this view. At most three
     * answers fit, because only three rows exist. Example: [wrong, right, wrong] gives
     * wrongIndices [0, 2] before shuffling.
     */
    public void setmSelectAnswers(ArrayList<SelectAnswer> selectAnswers) {
        this.answers.clear();
        this.answers.addAll(selectAnswers);
        this.wrongIndices = new ArrayList<>();
        noMistakes = true;
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                SelectAnswer answer = answers.get(i);
                if (!answer.isRight) {
                    this.wrongIndices.add(i);
                }
                optionTexts.get(i).setText(answer.answer);
                optionLayouts.get(i).setClickable(false);
                optionLayouts.get(i).setBackground(getResources().getDrawable(R.drawable.review_select_item_bg_selector_new));
                optionLayouts.get(i).setOnClickListener(clickListener);
                // Hides the icons left from the previous question. INVISIBLE keeps their space, so
                // rows don't reflow.
                rightIcons.get(i).setVisibility(INVISIBLE);
                errorIcons.get(i).setVisibility(INVISIBLE);
            }
        }
        // Shuffled so eliminateWrongOption removes wrong options in random order rather than row
        // order.
        Collections.shuffle(wrongIndices);
    }

    /**
     * Shared by the three rows: it maps the clicked view's id to a row index and drops taps that
     * come within a second of the last accepted one.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isRapidClick()) return;
            switch (v.getId()) {
                case R.id.ll_review_select_item_1:
                    onOptionSelected(0);
                    break;
                case R.id.ll_review_select_item_2:
                    onOptionSelected(1);
                    break;
                case R.id.ll_review_select_item_3:
                    onOptionSelected(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each row slides from translationOffset to 0 over 800 ms, starting at 100, 200 and 300 ms,
     * with a strong ease-out. The third row starts last and so finishes last, at 1100 ms, which is
     * why its end listener enables all rows.
     */
    public void playEnterAnimation() {
        ObjectAnimator translationAnimL0 = ObjectAnimator.ofFloat(optionLayouts.get(0), "translationY", translationOffset, 0);
        translationAnimL0.setDuration(800);
        translationAnimL0.setStartDelay(100);
        translationAnimL0.setInterpolator(new DecelerateInterpolator(3.5f));
        ObjectAnimator translationAnimL1 = ObjectAnimator.ofFloat(optionLayouts.get(1), "translationY", translationOffset, 0);
        translationAnimL1.setDuration(800);
        translationAnimL1.setStartDelay(200);
        translationAnimL1.setInterpolator(new DecelerateInterpolator(3.5f));
        ObjectAnimator translationAnimL2 = ObjectAnimator.ofFloat(optionLayouts.get(2), "translationY", translationOffset, 0);
        translationAnimL2.setDuration(800);
        translationAnimL2.setStartDelay(300);
        translationAnimL2.setInterpolator(new DecelerateInterpolator(3.5f));
        translationAnimL0.start();
        translationAnimL1.start();
        translationAnimL2.start();
        translationAnimL2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                for (RelativeLayout relativeLayout : optionLayouts) {
                    relativeLayout.setClickable(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Snaps every row back below its place at full alpha, with no animation. This undoes fades
     * from the previous question before the next playEnterAnimation.
     */
    public void resetPositions() {
        for (int i = 0; i < optionLayouts.size(); i++) {
            optionLayouts.get(i).setTranslationY(translationOffset);
            optionLayouts.get(i).setAlpha(1.0f);
        }
    }

    /**
     * Only accepted clicks update the timestamp, so repeated fast taps don't extend the window.
     * Example: a tap accepted at t = 0 means a tap at 800 ms is rejected and one at 1001 ms is
     * accepted.
     */
    private boolean isRapidClick() {
        if (System.currentTimeMillis() - lastClickTime <= 1000) {
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        return false;
    }


    /**
     * Takes the next shuffled wrong index, disables its row and fades it out, returning true. It
     * returns false once no wrong options remain. setmSelectAnswers must have run first.
     */
    public boolean eliminateWrongOption() {
        if (wrongIndices.size() > 0) {
            int wrongIndex = wrongIndices.remove(0);
            if (wrongIndex < optionLayouts.size()) {
                optionLayouts.get(wrongIndex).setClickable(false);
                fadeOutView(optionLayouts.get(wrongIndex));
                SoundPlayer.getInstance().play(118);
                return true;
            }
        }
        return false;
    }

    /**
     * onAnswerChecked fires 600 ms after a right pick, with true only if no wrong pick came before
     * it. onWrongAnswer fires immediately on each wrong pick.
     */
    public interface SelectAnswerListener {
        void onAnswerChecked(boolean isCorrect);

        void onWrongAnswer();
    }
}
