/*
 * Shows test words as swipeable cards for CardSlidePanel, with one reusable CardHolder attached to
 * each card view through its tag. bind resets a card to a hidden state: word, phonetic and
 * correct-count icon all transparent. show then fades them in and plays the video. When the answer
 * view reports a result, the holder updates the correct-count icon and passes the result to the
 * AnswerListener supplied by the fragment. Two stored preference flags make the error-add tip and
 * the correct-count tip appear only the first time.
 */
package com.zaldarel.foreigners.module.learn.test;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.listener.AnswerListener;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.widget.ReviewSelectAnswerViewNew;
import com.zaldarel.foreigners.widget.StrokeTextView;
import com.zaldarel.foreigners.widget.card.CardAdapter;

import java.util.ArrayList;

public class TestCardAdapter extends CardAdapter {

    /**
     * Replaced as a whole by setWords; getCount reports 0 while it is null.
     */
    private ArrayList<WordTable> words = new ArrayList<>();
    private AnswerListener callback;
    private Context context;
    private boolean hideRightNum;
    /**
     * Icons for correct counts 0 to 4, indexed directly by the count; updateRightNum clamps larger
     * counts to 4.
     */
    private int[] rightNumIcons = new int[]{
            R.mipmap.exercise_right_num_0, R.mipmap.exercise_right_num_1,
            R.mipmap.exercise_right_num_2, R.mipmap.exercise_right_num_3,
            R.mipmap.exercise_right_num_4
    };

    public void setWords(ArrayList<WordTable> words) {
        this.words = words;
    }

    public TestCardAdapter(Context context, AnswerListener callback) {
        this.callback = callback;
        this.context = context;

    }

    public void setHideRightNum(boolean hideRightNum) {
        this.hideRightNum = hideRightNum;
    }

    @Override
    public int getCount() {
        return words != null ? words.size() : 0;
    }

    /**
     * Builds a CardHolder the first time a view is bound and stores it in the view's tag, so later
     * binds of the same view reuse it. The fragment also reads that tag to reach the showing
     * card's holder.
     */
    @Override
    public void bindView(View view, int index) {
        Object tag = view.getTag();
        CardHolder holder;
        if (tag != null) {
            holder = (CardHolder) tag;
        } else {
            holder = new CardHolder(view);
            view.setTag(holder);
        }
        holder.bind(words.get(index));
    }

    @Override
    public Object getItem(int index) {
        if (words != null) {
            return words.get(index);
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_item_test;
    }

    public class CardHolder {

        TextView rightNumTip;
        ImageView rightNumIcon;
        TextView errorAddTip;
        StrokeTextView wordName;
        LinearLayout wordInfoLayout;
        ReviewSelectAnswerViewNew selectAnswerView;
        MyJZVideoPlayer videoPlayer;
        ImageView thumbView;
        LayoutTransition layoutTransition;
        View errorBorderTip;
        TextView phoneticView;

        /**
         * Forwards each checked answer to the fragment twice: onLoadingChanged first, then
         * onAnswerRecorded with a step of 1 or -1 and an 800 ms delay before the panel acts on it.
         */
        private ReviewSelectAnswerViewNew.SelectAnswerListener answerListener = new ReviewSelectAnswerViewNew.SelectAnswerListener() {
            @Override
            public void onAnswerChecked(boolean correct) {
                callback.onLoadingChanged(correct);
                if (correct) {
                    //回答正确
                    Object tag = wordName.getTag();
                    // The word was stored in wordName's tag by bind. Only the displayed count is
                    // raised by one here; the WordTable field itself is left unchanged.
                    if (tag != null) {
                        WordTable word = (WordTable) tag;
                        updateRightNum(word.rightNum + 1, true);
                    }
                    callback.onAnswerRecorded(true, 1, 800);
                } else {
                    callback.onAnswerRecorded(false, -1, 800);
                }
            }

            @Override
            public void onWrongAnswer() {
                // The add-to-errors tip appears on the first wrong answer only. The border flash
                // runs on every wrong answer.
                showErrorAddTip();
                showErrorBorder();
            }
        };

        public CardHolder(View root) {
            errorBorderTip = root.findViewById(R.id.error_border_tip);

            videoPlayer = (MyJZVideoPlayer) root.findViewById(R.id.card_item_video);
            videoPlayer.setHidePlayBtn(true);

            thumbView = new ImageView(context);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            layoutTransition = new LayoutTransition();
            wordInfoLayout = (LinearLayout) root.findViewById(R.id.word_info_layout);
            wordInfoLayout.setLayoutTransition(layoutTransition);
            wordName = (StrokeTextView) root.findViewById(R.id.word_name);
            rightNumTip = root.findViewById(R.id.test_right_num_tip);
            rightNumIcon = root.findViewById(R.id.test_right_num);
            phoneticView = root.findViewById(R.id.word_phonetic);
            errorAddTip = root.findViewById(R.id.word_error_add_tip);
            selectAnswerView = (ReviewSelectAnswerViewNew) root.findViewById(R.id.card_item_select_answer_view);
            selectAnswerView.setmSelectAnswerListener(answerListener);
        }

        private void showErrorAddTip() {
            // The flag defaults to true and is cleared on first use, so the tip is shown once for
            // as long as the stored preference lasts.
            if ((boolean) PreferenceUtil.get(ForeignersApp.appContext, "word_error_add_tip", true)) {
                PreferenceUtil.put(ForeignersApp.appContext, "word_error_add_tip", false);
                errorAddTip.setVisibility(View.VISIBLE);
            }
        }

        private void showErrorBorder() {
            errorBorderTip.setVisibility(View.VISIBLE);
            // Keyframes 0,1,0,1,0 over 1800 ms give two blinks. The border ends fully transparent
            // even though its visibility stays VISIBLE.
            ObjectAnimator animator = ObjectAnimator.ofFloat(errorBorderTip, "alpha", 0f, 1f, 0f, 1f, 0f);
            animator.setDuration(1800);
            animator.start();
        }

        public void bind(WordTable wordTable) {
            if (wordTable != null) {
                videoPlayer.setVideoUrl(wordTable.video, true);
                ImageLoader.load(context, wordTable.thumbnail, thumbView);
                videoPlayer.setThumbImageView(thumbView);
                wordName.setText(" " + wordTable.name + " ");
                phoneticView.setText("/" + wordTable.phonetic_am + "/");
                errorAddTip.setVisibility(View.GONE);

                // Visibility must be set before updateRightNum, because that method does nothing
                // unless the icon is visible.
                if (hideRightNum) {
                    rightNumIcon.setVisibility(View.GONE);
                } else {
                    rightNumIcon.setVisibility(View.VISIBLE);
                }
                updateRightNum(wordTable.rightNum, false);

                // Answers are replaced only when the word carries them; otherwise the view keeps
                // whatever answers it had before.
                if (wordTable.reviewInfo != null && wordTable.reviewInfo.mEnglishAnswers != null) {
                    selectAnswerView.setmSelectAnswers(wordTable.reviewInfo.mEnglishAnswers);
                }
                // Read back by answerListener to find the word that was just answered.
                wordName.setTag(wordTable);
                selectAnswerView.resetPositions();
                // The card starts invisible until show() fades it in. The icon is faded out by a
                // 50 ms animation rather than by setting alpha, which matches how fadeInRightNum
                // brings it back.
                wordName.setAlpha(0);
                fadeOutRightNum();
                phoneticView.setAlpha(0);
            }
        }

        private void updateRightNum(int rightNum, boolean hasAnimate) {

            if (rightNumIcon.getVisibility() == View.VISIBLE) {

                // For example, a word answered correctly 6 times shows the icon at index 4.
                if (rightNum > 4) {
                    rightNum = 4;
                }
                rightNumIcon.setImageResource(rightNumIcons[rightNum]);

                // After a correct answer, an already visible tip just gets the new count. Any
                // other call either shows the tip once, the first time ever, or hides it.
                if (hasAnimate && rightNumTip.getVisibility() == View.VISIBLE) {
                    rightNumTip.setText(context.getString(R.string.test_right_num_tip_content, rightNum + ""));
                } else {
                    //如果没有第一次显示的时候，显示出来左上角的答对数
                    if (!(boolean) PreferenceUtil.get(ForeignersApp.appContext, "show_right_num_tip_key", false)) {
                        PreferenceUtil.put(ForeignersApp.appContext, "show_right_num_tip_key", true);
                        rightNumTip.setText(context.getString(R.string.test_right_num_tip_content, rightNum + ""));
                        rightNumTip.setVisibility(View.VISIBLE);
                    } else {
                        rightNumTip.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Called by the fragment once a card becomes the top card or the countdown ends: fades in
         * the word info, then plays the video from cache without looping.
         */
        public void show() {
            showWordInfo();
            releaseVideo();
        }

        /**
         * The fragment decrements the stored difficulty-reduction count only when
         * eliminateWrongOption returns true.
         */
        public boolean isAnswered() {
            return selectAnswerView.eliminateWrongOption();
        }

        private void releaseVideo() {
            if (videoPlayer != null) {
                videoPlayer.setLooping(false);
                videoPlayer.playFromCache();
            }
        }

        //展示单词和音标
        private void showWordInfo() {
            wordName.setVisibility(View.VISIBLE);
            phoneticView.setVisibility(View.VISIBLE);

            if (hideRightNum) {
                rightNumIcon.setVisibility(View.GONE);
            } else {
                rightNumIcon.setVisibility(View.VISIBLE);
            }
            fadeIn(wordName);
            fadeIn(phoneticView);
            fadeInRightNum();
            selectAnswerView.playEnterAnimation();
        }

        private void fadeIn(View view) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            animator.setDuration(500);
            animator.start();
        }

        private void fadeOutRightNum() {
            if (rightNumIcon.getVisibility() == View.VISIBLE) {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(50);
                animation.setFillAfter(true);
                rightNumIcon.startAnimation(animation);
            }
        }

        private void fadeInRightNum() {

            // fillAfter keeps the final alpha applied after the animation, so the icon stays
            // visible until the next fadeOutRightNum.
            if (rightNumIcon.getVisibility() == View.VISIBLE) {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(500);
                animation.setFillAfter(true);
                rightNumIcon.startAnimation(animation);
            }
        }
    }
}
