/*
 * Feeds a card stack with one exercise card per WordTable, and each ExerciseHolder turns its card
 * into a quiz. bindWord resets every optional view, then shows the answer widget and prompt text
 * chosen by the word's exerciseType. The video callbacks, pauseAndHide and the answer listeners
 * lead into showAnswerViews, which fades the prompt in once. When a card is finished, onAnswered
 * stops sentence audio, reveals the test-know button and switches the video to playFromCache
 * without looping. Results reach the AnswerListener presenter in two steps: onLoadingChanged when
 * an answer is judged, then onAnswerRecorded with the stored lastAnswerCorrect when the user moves
 * on. answerCount, lastAnswerCorrect and the click timer live on the adapter, so every holder
 * shares them and they reflect whichever card was used last.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.listener.AnswerListener;
import com.zaldarel.foreigners.module.main.WordDetailDialog;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.widget.InputLetterView;
import com.zaldarel.foreigners.widget.LearnSelectAnswerView;
import com.zaldarel.foreigners.widget.ReviewSelectAnswerView;
import com.zaldarel.foreigners.widget.SelectAllLetterView;
import com.zaldarel.foreigners.widget.SelectLetterView;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;
import com.zaldarel.foreigners.widget.WordSentenceView;
import com.zaldarel.foreigners.widget.card.CardAdapter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ExerciseCardAdapter extends CardAdapter {
    /**
     * Only the value 1 lets showRightNum change the right-count icon; any other value leaves the
     * icon untouched.
     */
    private int mode;
    /**
     * Indexed by correct-answer count 0 to 4; showRightNum clamps larger counts to the last entry.
     */
    private int[] rightNumIcons = {
            R.mipmap.exercise_right_num_0,
            R.mipmap.exercise_right_num_1,
            R.mipmap.exercise_right_num_2,
            R.mipmap.exercise_right_num_3,
            R.mipmap.exercise_right_num_4
    };
    /**
     * setWords replaces this reference outright, so the adapter reads the caller's own list; a
     * null list yields zero items.
     */
    private ArrayList<WordTable> words = new ArrayList<>();
    /**
     * Gets onLoadingChanged when an answer is judged and onAnswerRecorded when the user leaves the
     * card.
     */
    private AnswerListener presenter;
    private Context context;
    /**
     * Counts onComplete calls from the image-select view for the current card; reset to 0 whenever
     * the user moves on, so only the first result of each card is reported.
     */
    private int answerCount = 0;
    /**
     * Result of the latest judged answer, held until the user moves on and then passed to
     * onAnswerRecorded.
     */
    private boolean lastAnswerCorrect;
    private ReadingListener readingListener;
    /**
     * Time of the last accepted click, shared by every card; see isRepeatedClick.
     */
    private long lastClickTime = 0;

    public ExerciseCardAdapter(Context context, AnswerListener presenter) {
        this.presenter = presenter;
        this.context = context;
    }

    public void setWords(ArrayList<WordTable> words) {
        this.words = words;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setReadingListener(ReadingListener readingListener) {
        this.readingListener = readingListener;
    }

    @Override
    public int getItemCount() {
        return words != null ? words.size() : 0;
    }

    @Override
    public void bindView(View view, int index) {
        // A view keeps its ExerciseHolder in its tag, so view lookups and listener wiring happen
        // once per inflated view and later binds only refresh content.
        Object tag = view.getTag();
        ExerciseHolder viewHolder;
        if (tag != null) {
            viewHolder = (ExerciseHolder) tag;
        } else {
            viewHolder = new ExerciseHolder(view);
            view.setTag(viewHolder);
        }

        // index comes from CardAdapter and must lie within words; bindWord then resets all state
        // left from the view's previous word.
        WordTable word = words.get(index);
        viewHolder.bindWord(word);
    }

    @Override
    public Object getItem(int index) {
        // Null-safe for a missing list, but an out-of-range index still throws from ArrayList.get.
        return words != null ? words.get(index) : null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_item_exercise;
    }

    /**
     * Returns true for a click within 1000 ms of the last accepted one; rejected clicks don't move
     * the timestamp, so with an accepted click at t=0, a click at t=800 is rejected and one at
     * t=1200 is accepted.
     */
    private boolean isRepeatedClick() {
        long time = System.currentTimeMillis() - lastClickTime;
        if (time <= 1000) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    // swallows touches on the video masks
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true marks every action, including the initial down, as handled, so no
            // gesture on a mask goes any further.
            return true;
        }
    };

    /**
     * Per-card holder; its listeners and helpers read the bound word back from wordInfoLayout's
     * tag, so bindWord must run before any callback can act.
     */
    public class ExerciseHolder {
        View errorTip;
        MyJZVideoPlayer videoPlayer;
        ImageView thumbnail;
        View videoMask;
        View videoMaskTop;
        View videoMaskLeft;
        View videoMaskRight;
        View videoMaskBottom;
        ImageView rightNumView;
        RelativeLayout wordInfoLayout;
        TextView wordName;
        TextView selectImageWordName;
        TextView selectImageWordExplain;
        WordSentenceView wordSentenceView;
        TextView wordExplain;
        ImageView videoReplay;
        InputLetterView inputLetterView;
        RelativeLayout selectImageWordLayout;
        LearnSelectAnswerView selectImageAnswerView;
        ReviewSelectAnswerView selectAnswerView;
        SelectLetterView selectLetterView;
        SelectAllLetterView selectAllLetterView;
        TextView testKnowView;
        TextView wordDetailView;
        TextView wordReadingView;
        TextView exerciseTypeView;

        /**
         * Instance field initializers run before this body, so answerListener, reviewListener,
         * letterListener and allLetterListener are already set when they are registered below.
         */
        public ExerciseHolder(View view) {
            errorTip = view.findViewById(R.id.error_border_tip);
            videoPlayer = view.findViewById(R.id.card_item_video);
            // The thumbnail view is built in code rather than found in the layout, and bindWord
            // hands it to the player on every bind.
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            videoMask = view.findViewById(R.id.video_mask);
            videoMaskTop = view.findViewById(R.id.video_mask_top);
            videoMaskLeft = view.findViewById(R.id.video_mask_left);
            videoMaskRight = view.findViewById(R.id.video_mask_right);
            videoMaskBottom = view.findViewById(R.id.video_mask_bottom);
            rightNumView = view.findViewById(R.id.exercise_right_num);
            wordInfoLayout = view.findViewById(R.id.exercise_word_info_layout);
            wordName = view.findViewById(R.id.word_name);
            selectImageWordName = view.findViewById(R.id.select_image_word_name);
            selectImageWordExplain = view.findViewById(R.id.select_image_word_explain);
            wordSentenceView = view.findViewById(R.id.word_sentence_view);
            wordExplain = view.findViewById(R.id.word_explain);
            videoReplay = view.findViewById(R.id.video_replay);
            inputLetterView = view.findViewById(R.id.input_letter_view);
            selectImageWordLayout = view.findViewById(R.id.select_image_word_layout);
            selectImageAnswerView = view.findViewById(R.id.card_item_select_image_answer_view);
            selectImageAnswerView.markAnswered();
            selectAnswerView = view.findViewById(R.id.card_item_select_answer_view);
            selectLetterView = view.findViewById(R.id.select_letter_view);
            selectAllLetterView = view.findViewById(R.id.select_all_letter_view);
            testKnowView = view.findViewById(R.id.test_word_know);
            wordDetailView = view.findViewById(R.id.word_detail);
            wordReadingView = view.findViewById(R.id.word_reading);
            exerciseTypeView = view.findViewById(R.id.exercise_type);

            videoMask.setOnTouchListener(blockTouchListener);
            videoMaskTop.setOnTouchListener(blockTouchListener);
            videoMaskLeft.setOnTouchListener(blockTouchListener);
            videoMaskRight.setOnTouchListener(blockTouchListener);
            videoMaskBottom.setOnTouchListener(blockTouchListener);

            // Each overridden callback in VideoCallback calls showAnswerViews.
            videoPlayer.setVideoAllCallBack(new VideoCallback());

            videoReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replay turns looping off, calls playFromCache and hides only the
                    // audition-specific views, because hideExtra is false.
                    stopVideo(false);
                }
            });

            selectImageAnswerView.setmSelectAnswerListener(answerListener);
            selectAnswerView.setmSelectAnswerListener(reviewListener);
            selectLetterView.setmLetterSelectListener(letterListener);
            selectAllLetterView.setmLetterSelectListener(allLetterListener);

            testKnowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The repeat guard comes first, so a second tap within one second does nothing
                    // at all.
                    if (!isRepeatedClick()) {
                        if (AudioPlayer.getInstance() != null) {
                            AudioPlayer.getInstance().stop();
                        }
                        pauseAndHide();

                        if (presenter != null) {
                            // answerCount is reset so the next card's first image-select result
                            // counts again; the report carries lastAnswerCorrect from the latest
                            // judged answer plus the fixed values -1 and 0.
                            answerCount = 0;
                            presenter.onAnswerRecorded(lastAnswerCorrect, -1, 0l);
                        }
                    }
                }
            });

            wordDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // bindWord sets this tag to the current word; it is null only if the card was
                    // never bound.
                    WordTable word = (WordTable) view.getTag();
                    // isRepeatedClick runs first and records the click even when word is null.
                    if (!isRepeatedClick() && word != null) {
                        MobclickAgent.onEvent(ForeignersApp.appContext, "");

                        // Video and sentence audio are stopped before the dialog opens.
                        pauseAndHide();
                        stopSentenceAudio();
                        Dialog dialog = WordDetailDialog.show(context, word);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                            }
                        });
                    }
                }
            });

            wordReadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This click has no repeat guard; every tap reaches the reading listener if
                    // one is set.
                    if (readingListener != null) {
                        readingListener.onReadingClick();
                    }
                }
            });
        }

        /**
         * Blinks the border twice: five alpha keyframes over 1800 ms give four steps of 450 ms
         * each, ending at alpha 0 while the view stays VISIBLE.
         */
        private void showErrorTip() {
            errorTip.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(errorTip, "alpha",
                    0, 1f, 0, 1f, 0);
            animator.setDuration(1800);
            animator.start();
        }

        /**
         * Keeps the previous content when the word is null or when ImageLoader.isContextValid
         * rejects the context.
         */
        public void bindWord(WordTable word) {
            if (word == null) {
                return;
            }
            if (!ImageLoader.isContextValid(context)) {
                return;
            }
            // Video URL and thumbnail are set for every exercise type, the audition types
            // included.
            videoPlayer.setVideoUrl(word.video, true);
            ImageLoader.load(context, word.thumbnail, thumbnail);
            videoPlayer.setThumbImageView(thumbnail);

            // Holders are reused, so every optional view is hidden first; each case below re-shows
            // only its answer widget, while prompt views keep their text hidden until
            // showAnswerViews or showQuestionViews brings them in.
            testKnowView.setVisibility(View.GONE);
            wordName.setVisibility(View.GONE);
            selectImageWordName.setVisibility(View.GONE);
            selectImageWordExplain.setVisibility(View.GONE);
            wordSentenceView.setVisibility(View.GONE);
            wordExplain.setVisibility(View.GONE);
            videoReplay.setVisibility(View.GONE);
            inputLetterView.setVisibility(View.GONE);
            selectAnswerView.setVisibility(View.GONE);
            selectImageAnswerView.setVisibility(View.GONE);
            selectLetterView.setVisibility(View.GONE);
            selectAllLetterView.setVisibility(View.GONE);
            // The mask starts visible; the two audition cases hide it again below.
            videoMask.setVisibility(View.VISIBLE);

            // A missing type is written back into the word as WORD_SELECT_EXPLAIN, so later reads
            // of exerciseType see the default too.
            if (word.exerciseType == null) {
                word.exerciseType = ExerciseType.WORD_SELECT_EXPLAIN;
            }

            // These tags are how the listeners, the detail button and the show and hide helpers
            // find the bound word.
            wordInfoLayout.setTag(word);
            wordDetailView.setTag(word);
            exerciseTypeView.setText(word.exerciseType.getStringId());
            switch (word.exerciseType) {
                case WORD_SELECT_EXPLAIN:
                    selectAnswerView.setVisibility(View.VISIBLE);
                    // Shows the stored count; after a correct answer the listeners show rightNum +
                    // 1 without changing the word itself.
                    showRightNum(word.rightNum);
                    wordName.setText(word.name);
                    // Without review answers setmSelectAnswers is skipped, and the view keeps the
                    // answers it already had.
                    if (word.reviewInfo != null && word.reviewInfo.mEnglishAnswers != null) {
                        selectAnswerView.setmSelectAnswers(word.reviewInfo.mEnglishAnswers);
                    }
                    selectAnswerView.resetItems();
                    break;
                case EXPLAIN_SELECT_WORD:
                    selectAnswerView.setVisibility(View.VISIBLE);
                    showRightNum(word.rightNum);
                    wordExplain.setText(word.getFirstTranslations(false));
                    if (word.reviewInfo != null && word.reviewInfo.mChineseAnswers != null) {
                        selectAnswerView.setmSelectAnswers(word.reviewInfo.mChineseAnswers);
                    }
                    selectAnswerView.resetItems();
                    break;
                case SPELL_WORD:
                    selectLetterView.setVisibility(View.VISIBLE);
                    showRightNum(word.rightNum);
                    // Both spelling cases use inputLetterView for the typed letters and differ
                    // only in which picker view is shown.
                    inputLetterView.showWord(word, true);
                    selectLetterView.setmWordTable(word);
                    break;
                case ALL_SPELL_WORD:
                    selectAllLetterView.setVisibility(View.VISIBLE);
                    showRightNum(word.rightNum);
                    inputLetterView.showWord(word, true);
                    selectAllLetterView.setmWordTable(word);
                    break;
                case SENTENCE_SPELL_IMAGE:
                    selectImageAnswerView.setVisibility(View.VISIBLE);
                    showRightNum(word.rightNum);
                    selectImageWordName.setText(word.name);
                    setExplainText(selectImageWordExplain, word.getFirstTranslations(true));
                    if (word.sentences != null && word.sentences.size() > 0) {
                        Sentence sentence = word.sentences.get(0);
                        // Only the first sentence is used; a word with no sentences binds null.
                        wordSentenceView.bindSentence("", word.name, sentence, word.exchanges);
                    } else {
                        wordSentenceView.bindSentence("", word.name, null, word.exchanges);
                    }
                    // The sentence translation stays hidden until onComplete makes it visible.
                    wordSentenceView.setChineseVisible(false);
                    if (word.reviewInfo != null && word.reviewInfo.mEnglishAnswers != null) {
                        selectImageAnswerView.setmSelectAnswers(word.reviewInfo.mEnglishAnswers);
                    }
                    selectImageAnswerView.resetViews();
                    break;
                case AUDITION_SELECT_WORD:
                    // Audition cards start with the mask hidden, unlike all other types; wordName
                    // gets its text but stays hidden.
                    videoMask.setVisibility(View.GONE);
                    wordName.setText(word.name);
                    selectAnswerView.setVisibility(View.VISIBLE);
                    showRightNum(word.rightNum);
                    if (word.reviewInfo != null && word.reviewInfo.mEnglishAnswers != null) {
                        selectAnswerView.setmSelectAnswers(word.reviewInfo.mEnglishAnswers);
                    }
                    selectAnswerView.resetItems();
                    break;
                case AUDITION_SPELL_WORD:
                    videoMask.setVisibility(View.GONE);
                    selectAllLetterView.setVisibility(View.VISIBLE);
                    showRightNum(word.rightNum);
                    inputLetterView.showWord(word, false);
                    selectAllLetterView.setmWordTable(word);
                    break;
                default:
                    break;
            }
        }

        /**
         * Serves selectAnswerView, which is shown for WORD_SELECT_EXPLAIN, EXPLAIN_SELECT_WORD and
         * AUDITION_SELECT_WORD; every judged answer ends in onAnswered.
         */
        private ReviewSelectAnswerView.ResultListener reviewListener = new ReviewSelectAnswerView.ResultListener() {
            @Override
            public void onAnswerResult(boolean correct) {
                lastAnswerCorrect = correct;
                pauseAndHide();
                // The judged result goes to the presenter at once; onAnswerRecorded follows only
                // when the test-know button is tapped.
                presenter.onLoadingChanged(correct);

                if (correct) {
                    WordTable word = (WordTable) wordInfoLayout.getTag();
                    showRightNum(word.rightNum + 1);
                }

                onAnswered();
            }

            @Override
            public void onWrongAnswer() {
                // A wrong pick only blinks the border; nothing is reported to the presenter.
                showErrorTip();
            }
        };

        /**
         * Forwards both events to letterListener, so the full-letter picker behaves exactly like
         * the single-letter one.
         */
        private SelectAllLetterView.AllLetterSelectListener allLetterListener = new SelectAllLetterView.AllLetterSelectListener() {
            @Override
            public void onLetterChecked(boolean correct, String lastAlpha) {
                letterListener.onLetterChecked(correct, lastAlpha);
            }

            @Override
            public void onSequenceEnd(boolean correct) {
                letterListener.onSequenceEnd(correct);
            }
        };

        private SelectLetterView.LetterSelectListener letterListener = new SelectLetterView.LetterSelectListener() {
            @Override
            public void onLetterChecked(boolean correct, String lastAlpha) {
                // Every checked letter, right or wrong, calls pauseAndHide.
                pauseAndHide();
                if (correct && inputLetterView != null) {
                    // Only correct letters extend the underlined part of the typed word, using
                    // lastAlpha.
                    inputLetterView.underlineLetters(lastAlpha);
                }
                if (!correct) {
                    showErrorTip();
                }
            }

            @Override
            public void onSequenceEnd(boolean correct) {
                // The sequence result is recorded and reported for both outcomes; only a correct
                // one bumps the icon.
                lastAnswerCorrect = correct;
                presenter.onLoadingChanged(correct);

                onAnswered();

                if (correct) {
                    WordTable word = (WordTable) wordInfoLayout.getTag();
                    showRightNum(word.rightNum + 1);
                }
            }
        };

        /**
         * Serves the image-select view on SENTENCE_SPELL_IMAGE cards; onComplete may fire several
         * times for one card, while onNext leaves the card.
         */
        private LearnSelectAnswerView.SelectAnswerListener answerListener = new LearnSelectAnswerView.SelectAnswerListener() {
            @Override
            public void onComplete(boolean correct) {
                answerCount++;
                // only the first result of a card is recorded
                if (answerCount <= 1) {
                    lastAnswerCorrect = correct;
                    pauseAndHide();
                    presenter.onLoadingChanged(correct);

                    if (correct) {
                        WordTable word = (WordTable) wordInfoLayout.getTag();
                        showRightNum(word.rightNum + 1);
                    }
                }

                // Whatever the count, each completion reveals the translation and explanation;
                // e.g. wrong then right: call 1 records false and blinks the border, call 2
                // records nothing but runs onAnswered.
                wordSentenceView.setChineseVisible(true);
                if (!selectImageWordExplain.isShown()) {
                    selectImageWordExplain.setVisibility(View.VISIBLE);
                }

                if (!correct) {
                    showErrorTip();
                } else {
                    onAnswered();
                }
            }

            @Override
            public void onNext() {
                // Same steps as the test-know button, but without the repeat guard: stop audio,
                // release the player, reset answerCount, report lastAnswerCorrect.
                if (AudioPlayer.getInstance() != null) {
                    AudioPlayer.getInstance().stop();
                }

                pauseAndHide();

                answerCount = 0;
                if (presenter != null) {
                    presenter.onAnswerRecorded(lastAnswerCorrect, -1, 0l);
                }
            }
        };

        /**
         * The three overrides s, m and k each call showAnswerViews; all other EmptyLogger
         * callbacks keep their inherited behavior.
         */
        class VideoCallback extends EmptyLogger {
            @Override
            public void s(String url, Object... objects) {
                showAnswerViews();
            }

            @Override
            public void m(String url, Object... objects) {
                showAnswerViews();
            }

            @Override
            public void k(String url, Object... objects) {
                showAnswerViews();
            }
        }

        /**
         * Each regex match becomes an image span built from the match minus two characters at each
         * end, so a match must span at least four characters or substring throws; text outside
         * matches stays plain.
         */
        private void setExplainText(TextView tv, String str) {
            if (TextUtils.isEmpty(str)) {
                tv.setText("");
            } else {
                String matchKey = "";
                Pattern pattern = Pattern.compile(matchKey);
                Matcher matcher = pattern.matcher(str);

                // Matcher offsets apply directly to the builder because it holds the same text and
                // setting spans never changes that text.
                SpannableStringBuilder spannableStr = new SpannableStringBuilder(str);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();

                    String content = str.substring(start + 2, end - 2);
                    Drawable drawable = SpanUtils.createDrawable(context, content);
                    VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(drawable);
                    spannableStr.setSpan(imageSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                tv.setText(spannableStr);
            }
        }

        /**
         * Clamps at 4 to stay inside rightNumIcons; e.g. rightNum 4 plus a correct answer asks for
         * 5 and shows icon 4. count must be 0 or more.
         */
        private void showRightNum(int count) {
            if (mode != 1) {
                return;
            }

            if (count > 4) {
                count = 4;
            }
            rightNumView.setImageResource(rightNumIcons[count]);
        }

        /**
         * Replays the entry animation for the bound type; audition cards also switch the video
         * back to playFromCache, and the image card pauses its sentence audio.
         */
        public void refreshExercise() {
            WordTable word = (WordTable) wordInfoLayout.getTag();
            if (word != null) {
                showQuestionViews(word.exerciseType);

                if ((ExerciseType.AUDITION_SELECT_WORD == word.exerciseType) || (ExerciseType.AUDITION_SPELL_WORD == word.exerciseType)) {
                    stopVideo(false);
                } else if (ExerciseType.SENTENCE_SPELL_IMAGE == word.exerciseType) {
                    wordSentenceView.pauseAudio();
                }
            }
        }

        /**
         * Shows testKnowView, which makes showAnswerViews fade in the full audition prompt instead
         * of only the replay button.
         */
        public void onAnswered() {
            stopSentenceAudio();
            testKnowView.setVisibility(View.VISIBLE);
            stopVideo(true);
        }

        /**
         * Turns looping off and calls playFromCache, then hides views; hideExtra=false hides only
         * the audition extras, while true also hides the mask and the type's prompt.
         */
        private void stopVideo(boolean hideExtra) {
            if (videoPlayer != null) {
                videoPlayer.setLooping(false);
                videoPlayer.playFromCache();

                hideExtraViews(hideExtra);
            }
        }

        /**
         * Releases the player and then fades the prompt in, so the answer views appear even if no
         * video callback follows.
         */
        public void pauseAndHide() {
            if (videoPlayer != null) {
                videoPlayer.releasePlayer();

                showAnswerViews();
            }
        }

        /**
         * Example: AUDITION_SPELL_WORD with hideExtra true hides replay, input and mask in the
         * first switch; the second switch has no case for it, so nothing more changes.
         */
        private void hideExtraViews(boolean hideExtra) {
            WordTable word = (WordTable) wordInfoLayout.getTag();
            if (word == null) {
                return;
            }
            if (word.exerciseType == null) {
                return;
            }
            switch (word.exerciseType) {
                case AUDITION_SELECT_WORD:
                    videoMask.setVisibility(View.GONE);
                    videoReplay.setVisibility(View.GONE);
                    wordName.setVisibility(View.GONE);
                    break;
                case AUDITION_SPELL_WORD:
                    videoReplay.setVisibility(View.GONE);
                    inputLetterView.setVisibility(View.GONE);
                    videoMask.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // For non-audition types the mask and prompt are hidden only when hideExtra is true,
            // which only onAnswered passes.
            if (hideExtra) {
                videoMask.setVisibility(View.GONE);

                switch (word.exerciseType) {
                    case WORD_SELECT_EXPLAIN:
                        wordName.setVisibility(View.GONE);
                        break;
                    case EXPLAIN_SELECT_WORD:
                        wordExplain.setVisibility(View.GONE);
                        break;
                    case SPELL_WORD:
                        inputLetterView.setVisibility(View.GONE);
                        break;
                    case ALL_SPELL_WORD:
                        inputLetterView.setVisibility(View.GONE);
                        break;
                    case SENTENCE_SPELL_IMAGE:
                        // bindWord does not touch this layout; only showAnswerViews brings it
                        // back.
                        selectImageWordLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Each case fades in only while its target is hidden, so repeated video callbacks don't
         * restart the animation.
         */
        public void showAnswerViews() {
            WordTable word = (WordTable) wordInfoLayout.getTag();
            if (word == null) {
                return;
            }
            if (word.exerciseType == null) {
                return;
            }
            switch (word.exerciseType) {
                case WORD_SELECT_EXPLAIN:
                    if (wordName.getVisibility() != View.VISIBLE) {
                        fadeInViews(videoMask, wordName);
                    }
                    break;
                case EXPLAIN_SELECT_WORD:
                    if (wordExplain.getVisibility() != View.VISIBLE) {
                        fadeInViews(videoMask, wordExplain);
                    }
                    break;
                case AUDITION_SELECT_WORD:
                    // Before answering, only the replay button fades in; once testKnowView is
                    // visible the mask and word name fade in with it. The outer check skips both
                    // if replay is already showing.
                    if (videoReplay.getVisibility() != View.VISIBLE) {
                        if (testKnowView.getVisibility() != View.VISIBLE) {
                            fadeInViews(videoReplay);
                        } else {
                            fadeInViews(videoMask, wordName, videoReplay);
                        }
                    }
                    break;
                case SPELL_WORD:
                    if (inputLetterView.getVisibility() != View.VISIBLE) {
                        fadeInViews(videoMask, inputLetterView);
                    }
                    break;
                case ALL_SPELL_WORD:
                    if (inputLetterView.getVisibility() != View.VISIBLE) {
                        fadeInViews(videoMask, inputLetterView);
                    }
                    break;
                case AUDITION_SPELL_WORD:
                    // Keyed on the mask's visibility; the mask, input and replay views appear
                    // together.
                    if (videoMask.getVisibility() != View.VISIBLE) {
                        fadeInViews(videoMask, inputLetterView, videoReplay);
                    }
                    break;
                case SENTENCE_SPELL_IMAGE:
                    if (selectImageWordLayout.getVisibility() != View.VISIBLE) {
                        fadeInViews(videoMask, selectImageWordLayout);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Stops sentence playback by posting on the default EventBus, which delivers the event to
         * any subscribers registered for SentenceAudioEvent.
         */
        public void stopSentenceAudio() {
            EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
        }

        /**
         * exerciseType must be non-null, because switching on null throws; bindWord ensures this
         * for bound words. AUDITION_SPELL_WORD has no entry animation.
         */
        private void showQuestionViews(ExerciseType exerciseType) {
            switch (exerciseType) {
                case WORD_SELECT_EXPLAIN:
                    slideInViews();
                    selectAnswerView.animateItemsIn();
                    break;
                case EXPLAIN_SELECT_WORD:
                    slideInViews();
                    selectAnswerView.animateItemsIn();
                    break;
                case SPELL_WORD:
                    slideInViews();
                    break;
                case ALL_SPELL_WORD:
                    slideInViews();
                    break;
                case SENTENCE_SPELL_IMAGE:
                    slideInViews(selectImageWordName, wordSentenceView);
                    selectImageAnswerView.resume();
                    break;
                case AUDITION_SELECT_WORD:
                    selectAnswerView.animateItemsIn();
                    break;
                default:
                    break;
            }
        }

        /**
         * Moves each view in from one screen width to the right to its resting place over 300 ms;
         * views are made visible first, and an empty argument list starts an empty set that moves
         * nothing.
         */
        private void slideInViews(View... views) {
            int deviceWidth = ScreenUtils.getScreenWidth(context);
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> anims = new ArrayList<>();
            for (View view : views) {
                view.setTranslationX(deviceWidth);
                view.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", deviceWidth, 0);
                anims.add(animator);
            }
            animatorSet.playTogether(anims);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
        }

        /**
         * Same timing as slideInViews but on alpha; each view is set to alpha 0 before it becomes
         * visible so it starts transparent.
         */
        private void fadeInViews(View... views) {
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> anims = new ArrayList<>();
            for (View view : views) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1f);
                anims.add(animator);
            }
            animatorSet.playTogether(anims);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
        }
    }

    /**
     * Set through setReadingListener and called on each tap of the reading button.
     */
    interface ReadingListener {
        void onReadingClick();
    }
}
