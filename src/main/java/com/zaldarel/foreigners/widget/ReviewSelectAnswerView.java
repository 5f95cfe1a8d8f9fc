/*
 * Three-choice answer panel for review. setmSelectAnswers loads the options and resets their look,
 * and animateItemsIn slides them up from below and enables clicks once the last one lands. Each
 * click passes a one-second debounce before reaching onItemSelected. A right pick plays a sound,
 * marks the option, fades the others and reports the overall result to the ResultListener 600 ms
 * later. A wrong pick vibrates, marks and shakes that option, clears allCorrect and calls
 * onWrongAnswer, while resetItems moves options back below with full alpha for the next slide-in.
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

public class ReviewSelectAnswerView extends LinearLayout{

    private Context context;

    /**
     * Distance in pixels, converted from 240 dp, that options start below their resting place for
     * the slide-in.
     */
    private int itemOffsetY;

    private ResultListener resultListener;

    private long lastClickTime = 0;
    private ArrayList<SelectAnswer> answers = new ArrayList<>();
    private List<RelativeLayout> itemLayouts = new ArrayList<>();
    private List<TextView> itemTexts = new ArrayList<>();
    private List<ImageView> rightMarks = new ArrayList<>();
    private List<ImageView> errorMarks = new ArrayList<>();

    /**
     * Indexes of the wrong options, shuffled on each load; a wrong pick removes its own index.
     */
    private List<Integer> wrongIndexes;
    /**
     * True until any wrong pick in the current question; this is the value later sent to
     * onAnswerResult.
     */
    private boolean allCorrect;

    public ReviewSelectAnswerView(Context context) {
        super(context);
        initView(context);
    }

    public ReviewSelectAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReviewSelectAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        this.context = context;
        itemOffsetY = DensityUtils.dp2px(this.context, 240f);
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.view_review_select, null);
        // Touches not taken by an option are consumed here rather than passed up to the parent
        // views.
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        addView(contentView);

        // Looked up from this view after addView, so the ids must exist in view_review_select; the
        // four lists share the same 0 to 2 order.
        itemLayouts.add((RelativeLayout) findViewById(R.id.ll_review_select_item_1));
        itemLayouts.add((RelativeLayout) findViewById(R.id.ll_review_select_item_2));
        itemLayouts.add((RelativeLayout) findViewById(R.id.ll_review_select_item_3));

        itemTexts.add((TextView) findViewById(R.id.tv_review_select_item_1));
        itemTexts.add((TextView) findViewById(R.id.tv_review_select_item_2));
        itemTexts.add((TextView) findViewById(R.id.tv_review_select_item_3));

        rightMarks.add((ImageView) findViewById(R.id.review_select_item_right_1));
        rightMarks.add((ImageView) findViewById(R.id.review_select_item_right_2));
        rightMarks.add((ImageView) findViewById(R.id.review_select_item_right_3));
        errorMarks.add((ImageView) findViewById(R.id.review_select_item_error_1));
        errorMarks.add((ImageView) findViewById(R.id.review_select_item_error_2));
        errorMarks.add((ImageView) findViewById(R.id.review_select_item_error_3));
    }

    public void setmSelectAnswerListener(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * The picked option becomes unclickable so it cannot be answered twice; after a wrong pick the
     * other options stay clickable so the user can try again.
     */
    public void onItemSelected(int index){
        itemLayouts.get(index).setClickable(false);
        if (answers.get(index).isRight){
            // 答对
            SoundPlayer.getInstance().play(101);
            itemLayouts.get(index).setBackground(getResources().getDrawable(R.drawable.review_select_item_right_bg));
            rightMarks.get(index).setVisibility(View.VISIBLE);
            playRightAnswerAnimation(index);
            // Passes the field, so one earlier wrong pick makes the reported result false even
            // though this pick is right.
            notifyResultDelayed(allCorrect);
        }else {
            // 选错
            allCorrect = false;
            // Integer.valueOf makes this remove the element equal to index, not the element at
            // position index: for wrongIndexes [2, 0] and index 0 it leaves [2]. The vibration
            // pattern that follows is in milliseconds (wait 0, vibrate 10, pause 100, vibrate 10),
            // and -1 means no repeat.
            wrongIndexes.remove(Integer.valueOf(index));
            ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 10, 100, 10}, -1);
            SoundPlayer.getInstance().play(103);
            // 设置错的选项变色
            itemLayouts.get(index).setBackground(getResources().getDrawable(R.drawable.review_select_item_error_bg));
            errorMarks.get(index).setVisibility(View.VISIBLE);
            shakeView(itemLayouts.get(index));
            // Called without a null check, so a listener must be set before a wrong option can be
            // clicked.
            resultListener.onWrongAnswer();
        }
    }

    private void playRightAnswerAnimation(int rightIndex){
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < itemLayouts.size(); i++){
            if (i == rightIndex){
                animatorList.add(ObjectAnimator.ofFloat(itemLayouts.get(i), "scaleX", new float[]{1f, 0.8f, 1f}));
                animatorList.add(ObjectAnimator.ofFloat(itemLayouts.get(i), "scaleY", new float[]{1f, 0.8f, 1f}));
            }else {
                // Options that are already faded are skipped so the 1-to-0 animation does not
                // flash them back to full alpha.
                if (itemLayouts.get(i).getAlpha() != 0f){
                    animatorList.add(ObjectAnimator.ofFloat(itemLayouts.get(i), "alpha", new float[]{1f, 0f}));
                }
            }
        }
        AnimatorSet rightAnimatorSet = new AnimatorSet();
        rightAnimatorSet.playTogether(animatorList);
        rightAnimatorSet.setDuration(500);
        rightAnimatorSet.setInterpolator(new DecelerateInterpolator());
        rightAnimatorSet.start();
    }

    /**
     * The 600 ms delay lets the 500 ms right-answer animation finish first, with or without a
     * wrong pick before it. The listener is checked when the runnable runs.
     */
    public void notifyResultDelayed(final boolean allCorrect){
        long delay = 600;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(resultListener != null){
                    resultListener.onAnswerResult(allCorrect);
                }
            }
        }, delay);
    }

    private void shakeView(final View view) {
        // Offsets in pixels shrink and alternate in sign, so the view swings less each time and
        // comes to rest at 0 after 1.5 s.
        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, 57, -42, 31, -23, 17, -12, 9, -7, 5, -3, 1, 0});
        shakeAnim.setDuration(1500);
        shakeAnim.setInterpolator(new DecelerateInterpolator());
        shakeAnim.start();
    }

    /**
     * Expects at most three answers, one per option slot; a longer list would run past the three
     * item lists. Options are left unclickable here and only become clickable when animateItemsIn
     * finishes.
     */
    public void setmSelectAnswers(ArrayList<SelectAnswer> selectAnswers){
        this.answers.clear();
        this.answers.addAll(selectAnswers);
        wrongIndexes = new ArrayList<>();
        allCorrect = true;
        if (answers != null && answers.size() > 0){
            for (int i = 0; i < answers.size(); i++){
                SelectAnswer answer = answers.get(i);
                if (!answer.isRight){
                    wrongIndexes.add(i);
                }
                itemTexts.get(i).setText(answer.answer);
                itemLayouts.get(i).setClickable(false);
                itemLayouts.get(i).setBackground(getResources().getDrawable(R.drawable.review_select_item_bg_selector));
                itemLayouts.get(i).setOnClickListener(itemClickListener);
                rightMarks.get(i).setVisibility(View.INVISIBLE);
                errorMarks.get(i).setVisibility(View.INVISIBLE);
            }
        }
        Collections.shuffle(wrongIndexes);
    }

    /**
     * Lets a click through only if more than 1000 ms have passed since the last accepted one;
     * blocked clicks do not move the timer. After an accepted click at time t, a click at t+800 is
     * dropped and one at t+1200 is accepted.
     */
    private boolean isClickTooFast(){
        if (System.currentTimeMillis() - lastClickTime > 1000){
            lastClickTime = System.currentTimeMillis();
            return false;
        }else {
            return true;
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isClickTooFast()){
                return;
            }
            switch (v.getId()){
                case R.id.ll_review_select_item_1:
                    onItemSelected(0);
                    break;
                case R.id.ll_review_select_item_2:
                    onItemSelected(1);
                    break;
                case R.id.ll_review_select_item_3:
                    onItemSelected(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Staggered delays of 100, 200 and 300 ms with equal 800 ms durations make the third option
     * finish last, at 1100 ms, so its end listener marks the point where all three are in place.
     */
    public void animateItemsIn(){
        ObjectAnimator item1Animator = ObjectAnimator.ofFloat(itemLayouts.get(0), "translationY", new float[]{itemOffsetY, 0});
        item1Animator.setDuration(800);
        item1Animator.setStartDelay(100);
        item1Animator.setInterpolator(new DecelerateInterpolator(3.5f));

        ObjectAnimator item2Animator = ObjectAnimator.ofFloat(itemLayouts.get(1), "translationY", new float[]{itemOffsetY, 0});
        item2Animator.setDuration(800);
        item2Animator.setStartDelay(200);
        item2Animator.setInterpolator(new DecelerateInterpolator(3.5f));


        ObjectAnimator item3Animator = ObjectAnimator.ofFloat(itemLayouts.get(2), "translationY", new float[]{itemOffsetY, 0});
        item3Animator.setDuration(800);
        item3Animator.setStartDelay(300);
        item3Animator.setInterpolator(new DecelerateInterpolator(3.5f));

        item1Animator.start();
        item2Animator.start();
        item3Animator.start();

        item3Animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Every option becomes clickable here, including ones disabled by earlier picks.
                for (RelativeLayout itemLayout : itemLayouts){
                    itemLayout.setClickable(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Puts options back at the off-screen offset with full alpha; call it before animateItemsIn so
     * options faded in the last question show again.
     */
    public void resetItems(){
        for (int i = 0; i < itemLayouts.size(); i++){
            itemLayouts.get(i).setTranslationY(itemOffsetY);
            itemLayouts.get(i).setAlpha(1f);
        }
    }

    /**
     * onWrongAnswer fires at once on each wrong pick, while onAnswerResult fires 600 ms after a
     * right pick.
     */
    public interface ResultListener {
        void onAnswerResult(boolean isCorrect);

        void onWrongAnswer();
    }
}
