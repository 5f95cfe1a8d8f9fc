/*
 * A three-card answer picker: each card is a flip view whose front plays a looping video and whose
 * back shows the answer word, and a hint view lets the user give up on the question.
 * setmSelectAnswers binds answers to cards by index, playVideos or resume starts the videos, and
 * taps travel from a card's video cover to the shared click listener and into checkAnswer. A right
 * pick locks the cards, grows the chosen card to fill the view and then turns its click into
 * onNext; a wrong pick flips the card. The listener hears onComplete after each reported result,
 * and resetViews puts the cards back in their first layout.
 */
package com.zaldarel.foreigners.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.flipview.EasyFlipView;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.SelectAnswer;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.video.MultiSampleVideo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LearnSelectAnswerView extends LinearLayout {

    public LearnSelectAnswerView(Context context) {
        super(context);
        init(context);
    }

    public LearnSelectAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init because init sizes the cards from itemMargin; the
        // one-argument constructor keeps the field default of 30.
        readAttributes(attrs);
        init(context);
    }

    public LearnSelectAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init(context);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LearnSelectAnswerView);
        // itemMargin is treated as a dp count: it is added to the 33 dp subtracted when sizing
        // cards and becomes the right margin of the second card.
        itemMargin = a.getInt(0, 30);
        a.recycle();
    }

    private Context context;

    public interface SelectAnswerListener {

        public void onComplete(boolean right);

        public void onNext();
    }

    private SelectAnswerListener selectAnswerListener;

    /**
     * Time in milliseconds of the last accepted click; isClickTooFast and resume both move it.
     */
    private long lastClickTime = 0;

    private TextView hintView;

    /**
     * Set only by markAnswered and never cleared here, so once it is true resetViews stops
     * bringing the hint back.
     */
    private boolean answered;
    private int itemWidth;
    private int itemHeight;
    /**
     * Card width divided by this gives card height, for example 445 px wide gives 333 px high.
     */
    private float aspectRatio = 1.3333334f;

    private int viewWidth;
    private int viewHeight;

    private int itemMargin = 30;

    /**
     * One letter badge per card, picked by card position.
     */
    private int[] letterIcons = new int[]{
        R.mipmap.select_item_letter_a,
        R.mipmap.select_item_letter_b,
        R.mipmap.select_item_letter_c
    };

    /**
     * Answer i always belongs to flipViews entry i.
     */
    private ArrayList<SelectAnswer> answers = new ArrayList<>();
    private List<EasyFlipView> flipViews = new ArrayList<>();


    public void init(Context context){
        this.context = context;
        // Worked example on a 1080 px screen where dp2px(28) is 84, dp2px(63) is 189 and dp2px(5)
        // is 15: viewWidth 996, itemWidth (1080 - 189) / 2 = 445, itemHeight 333, viewHeight 666 +
        // 15 = 681.
        viewWidth = ScreenUtils.getScreenWidth(this.context) - DensityUtils.dp2px(this.context, 28);
        itemWidth = (ScreenUtils.getScreenWidth(this.context) - DensityUtils.dp2px(this.context, 33 + itemMargin)) / 2;
        itemHeight = (int) (itemWidth / aspectRatio);

        // Height matches the end height used in animateToSelected, so a selected card grows to
        // fill exactly this area.
        int itemViewHeight = itemHeight * 2;
        viewHeight = itemViewHeight + DensityUtils.dp2px(this.context, 5);

        View view = LayoutInflater.from(this.context).inflate(R.layout.view_learn_select, null);
        addView(view, viewWidth, viewHeight);

        // The order of these adds fixes card positions 0, 1 and 2, which every getter, checkAnswer
        // and setmSelectAnswers use.
        flipViews.add((EasyFlipView) findViewById(R.id.learn_select_item_flip_view_1));
        flipViews.add((EasyFlipView) findViewById(R.id.learn_select_item_flip_view_2));
        flipViews.add((EasyFlipView) findViewById(R.id.learn_select_item_flip_view_3));

        layoutFlipViews();

        hintView = (TextView) findViewById(R.id.learn_select_hint);
        // The hint shares the card listener, which maps its id to checkAnswer(4).
        hintView.setOnClickListener(itemClickListener);
    }

    /**
     * These getters look up the sub-view by id inside the card at that position and return null
     * past the last card.
     */
    private ImageView getRightImageView(int position) {
        if (flipViews != null && position < flipViews.size()) {
            return (ImageView) flipViews.get(position).findViewById(R.id.learn_select_item_right_1);
        }
        return null;
    }

    private ImageView getErrorImageView(int position) {
        if (flipViews != null && position < flipViews.size()) {
            return (ImageView) flipViews.get(position).findViewById(R.id.learn_select_item_error_1);
        }
        return null;
    }

    private ImageView getLetterImageView(int position) {
        if (flipViews != null && position < flipViews.size()) {
            return (ImageView) flipViews.get(position).findViewById(R.id.learn_select_item_letter_1);
        }
        return null;
    }

    private MultiSampleVideo getVideoView(int position) {
        if (flipViews != null && position < flipViews.size()) {
            return (MultiSampleVideo) flipViews.get(position).findViewById(R.id.learn_select_item_video_1);
        }
        return null;
    }

    private View getVideoCoverView(int position) {
        if (flipViews != null && position < flipViews.size()) {
            return flipViews.get(position).findViewById(R.id.video_cover_view);
        }
        return null;
    }

    private TextView getBackWordView(int position) {
        if (flipViews != null && position < flipViews.size()) {
            return (TextView) flipViews.get(position).findViewById(R.id.learn_select_item_back_word);
        }
        return null;
    }


    private void layoutFlipViews() {
        for (int i = 0; i < flipViews.size(); i++) {
            EasyFlipView flipView = flipViews.get(i);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flipView.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            // Only the middle entry gets a right margin, which forms the gap between cards.
            if (i == 1) {
                layoutParams.rightMargin = DensityUtils.dp2px(context, itemMargin);
            }   
            flipView.setLayoutParams(layoutParams);
        }
    }

    public void setmSelectAnswerListener(SelectAnswerListener selectAnswerListener) {
        this.selectAnswerListener = selectAnswerListener;
    }
     
    /**
     * The video cover swallows every touch and, on release, clicks the card whose index it carries
     * in its tag (set in setmSelectAnswers), so the click ends in itemClickListener.
     */
    private OnTouchListener itemTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                int position = (int) view.getTag();
                flipViews.get(position).performClick();
            }
            return true;
        }
    };

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks within 600 ms of the last accepted click are dropped before any id is
            // checked.
            if(isClickTooFast()){
                return;
            }

            int viewId = v.getId();
            switch (viewId) {
                case R.id.learn_select_hint:
                    MobclickAgent.onEvent(context, "E03_A01");
                    checkAnswer(4);
                    break;
                case R.id.learn_select_item_flip_view_1:
                    checkAnswer(0);
                    break;
                case R.id.learn_select_item_flip_view_2:
                    checkAnswer(1);
                    break;
                case R.id.learn_select_item_flip_view_3:
                    checkAnswer(2);
                    break;
                default:
            }
        }
    };

    /**
     * Index 0 to 2 is a card and 4 is the hint; for 4 the whole card block is skipped, so nothing
     * changes on screen and the result is reported as wrong with no mark to hide.
     */
    public void checkAnswer(int la) {

        boolean isRight = false;
        boolean hideThis = false;
        ImageView resultView = null;
        if (la < 4) {
            isRight = answers.get(la).isRight;
            if (isRight) {
                // Locks every card so no second answer can be taken while the chosen one grows.
                for (EasyFlipView flipView : flipViews) {
                    flipView.setClickable(false);
                }
                SoundPlayer.getInstance().play(101);
                resultView = getRightImageView(la);
                resultView.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.GONE);
                animateToSelected(la);
            } else {
                resultView = getErrorImageView(la);
                // A wrong card on its front gets vibration, sound and the error mark and is
                // reported; on its back it is only flipped back to the front with no report, so
                // tapping a wrong card twice reports once.
                if (flipViews.get(la).isFrontSide()) {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
                            .vibrate(new long[]{0, 10, 100, 10}, -1);
                    SoundPlayer.getInstance().play(103);
                    resultView.setVisibility(View.VISIBLE);
                    if ("learn".equals(source)) {
                        MobclickAgent.onEvent(ForeignersApp.instance, "E06_A13");
                    }
                } else {
                    hideThis = true;
                }

                if (la != 4) {
                    flipViews.get(la).flip();
                }
            }
        }

        final ImageView imageView = resultView;
        if(!hideThis) {
            final boolean finalIsRight = isRight;
            // The right or error mark shows for 300 ms and is then hidden again.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (imageView != null) {
                        imageView.setVisibility(GONE);
                    }
                }
            }, 300);

            notifyComplete(finalIsRight);
        }
    }

    /**
     * Lets ObjectAnimator drive a "width" or "height" property by writing the layout params and
     * requesting layout; given one target value, the animator reads the start from the matching
     * getter.
     */
    private class ViewWrapper {
        private View rView;

        public ViewWrapper(View v) {
            this.rView = v;
        }

        public int getWidth() {
            return rView.getLayoutParams().width;
        }
        /**
         * 设置 组件的宽度
         * @param width
         */
        public void setWidth(int width) {
            rView.getLayoutParams().width = width;
            rView.requestLayout();
        }

        public int getHeight() {
            return rView.getLayoutParams().height;
        }

        public void setHeight(int height) {
            rView.getLayoutParams().height = height;
            rView.requestLayout();
        }
    }

    private void animateToSelected(int position) {
        final EasyFlipView selectFlipView = flipViews.get(position);

        // INVISIBLE keeps the other cards' space in the layout, so the chosen card grows without
        // the rest moving.
        for (int i = 0; i < flipViews.size(); i ++) {
            if(i != position) {
                flipViews.get(i).setVisibility(View.INVISIBLE);
            }
        }

        // With itemWidth 445, itemHeight 333 and dp2px(5) of 15, the card grows to 905 by 681 px
        // over 500 ms.
        int endWidth = (int) ((itemWidth * 2) + DensityUtils.dp2px(context, 5));
        int endHeight = (int) ((itemHeight * 2) + DensityUtils.dp2px(context, 5));

        ObjectAnimator animator1 = ObjectAnimator.ofInt(new ViewWrapper(selectFlipView), "width", endWidth);
        ObjectAnimator animator2 = ObjectAnimator.ofInt(new ViewWrapper(selectFlipView), "height", endHeight);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Replaces the answer click listener, so after growing the card's next click asks
                // for the next question instead of checking again.
                selectFlipView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(isClickTooFast()){
                            return;
                        }

                        if (selectAnswerListener != null) {
                            selectAnswerListener.onNext();
                        }
                    }
                });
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
     * A right answer waits 500 ms, the length of the grow animation; a wrong one is still posted,
     * so the listener runs after the current click handling finishes.
     */
    public void notifyComplete(final boolean isRight) {
        long delayTime;
        if (isRight) {
            delayTime = 500;
        } else {
            delayTime = 0;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (selectAnswerListener != null) {
                    selectAnswerListener.onComplete(isRight);
                }
            }
        }, delayTime);
    }

    public void setmSelectAnswers(ArrayList<SelectAnswer> answers) {
        // The list is copied, so later changes to the caller's list do not reach the cards.
        this.answers.clear();
        this.answers.addAll(answers);

        if (this.answers != null && this.answers.size() > 0) {
            for (int i = 0; i < this.answers.size(); i++) {
                SelectAnswer selectAnswer = this.answers.get(i);

                // Sends an analytics event with the user id when an answer has neither a video nor
                // a thumbnail; the card is still bound.
                if (TextUtils.isEmpty(selectAnswer.video) && TextUtils.isEmpty(selectAnswer.videoThumb)) {
                    MobclickAgent.onEvent(ForeignersApp.instance, "E07_A04", ForeignersApp.user.uid);
                }

                // The tag carries the card index that itemTouchListener reads back.
                getVideoCoverView(i).setTag(i);
                getVideoCoverView(i).setOnTouchListener(itemTouchListener);
                getVideoView(i).setPlayPosition(i);
                getVideoView(i).setVideo(selectAnswer.video, selectAnswer.videoThumb);
                getBackWordView(i).setText(selectAnswer.answer);
                flipViews.get(i).setOnClickListener(itemClickListener);
                flipViews.get(i).setClickable(true);

                // Marks are hidden with INVISIBLE so their space stays fixed in the card.
                getRightImageView(i).setVisibility(View.INVISIBLE);
                getErrorImageView(i).setVisibility(View.INVISIBLE);
                getLetterImageView(i).setBackgroundResource(letterIcons[i]);
            }
        }
    }

    public void playVideos() {
        for (int i = 0; i < answers.size(); i++) {
            // Starts looping video only on cards that have an answer bound.
            getVideoView(i).setLooping(true);
            getVideoView(i).play();
        }
    }

    public void resetViews() {
        // The hint comes back only while markAnswered has not been called.
        if (!answered) hintView.setVisibility(View.VISIBLE);

        for (int i = 0; i < flipViews.size(); i ++) {
            // Undoes everything a round can change: flip side, visibility, the onNext listener set
            // after growing, clickability and grown size.
            flipViews.get(i).setCurrentFlipState(EasyFlipView.FlipState.FRONT_SIDE);
            flipViews.get(i).setVisibility(View.VISIBLE);
            flipViews.get(i).setOnClickListener(itemClickListener);
            flipViews.get(i).setClickable(true);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flipViews.get(i).getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            flipViews.get(i).setLayoutParams(layoutParams);
        }
    }

    // The card screens call resetViews by these names when a card is made and bound.

    public void init() {
        resetViews();
    }

    public void reset() {
        resetViews();
    }

    /**
     * Example: with an accepted click at 1000 ms, a click at 1500 is dropped (500 ≤ 600) and does
     * not move the mark, and a click at 1700 is accepted.
     */
    private boolean isClickTooFast() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD <= 600) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    public void resume() {
        playVideos();
        // Moving the click time to now makes taps in the first 600 ms after resuming count as too
        // fast.
        lastClickTime = System.currentTimeMillis();
    }


    public void showAnswers() {
        resume();
    }

    /**
     * Goes straight to checkAnswer, so it skips the click debounce and the hint's analytics event.
     */
    public void selectHint() {
        checkAnswer(4);
    }

    /**
     * Returns the first card whose answer is marked right, or null if none is.
     */
    public View getRightItemView() {
        for (int i = 0; i < answers.size(); i ++) {
            if (answers.get(i).isRight) {
                return flipViews.get(i);
            }
        }
        return null;
    }

    public void markAnswered() {
        this.answered = true;
        hintView.setVisibility(View.GONE);
    }

    /**
     * Only the value "learn" adds an extra analytics event on a wrong pick.
     */
    private String source = "";

    public void setSource(String source) {
        this.source = source;
    }
}
