/*
 * Runs the card-based word exercise screen. It reads the mode and record date from its arguments
 * and passes them, with the activity's exercise parameter, to the presenter, then shows the words
 * the presenter loads as cards in a CardSlidePanel. An answer given on a card comes back through
 * the AnswerListener and is posted to a Handler with the card's delay. The Handler then submits
 * the answer to the presenter and slides the card out, and showing the next card makes its holder
 * current and refreshes it. EventBus registration in initView pairs with unregistering in
 * onDestroy, and lifecycle callbacks start the presenter's timer and record study duration.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.busevent.SearchWordEvent;
import com.zaldarel.foreigners.busevent.ShowEtymaListEvent;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.listener.AnswerListener;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.module.learn.read.ReadingWords;
import com.zaldarel.foreigners.module.main.SearchResultDialogs;
import com.zaldarel.foreigners.module.more.ExerciseTypeSettingActivity;
import com.zaldarel.foreigners.util.ProgressBarAnimation;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.EtymaDialogFragment;
import com.zaldarel.foreigners.widget.RightReward;
import com.zaldarel.foreigners.widget.card.CardSlidePanel;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFragment extends LazyFragment<ExerciseSession> implements ExerciseContract.ExerciseView {

    private CardSlidePanel cardSlidePanel;
    private TextView progressNumText;
    private ProgressBar progressBar;
    private ImageView titleRightButton;
    private ProgressBarAnimation progressAnimation;

    private ExerciseCardAdapter exerciseAdapter;
    private RightReward rightReward;

    /**
     * Exercise mode from the arguments (default 0), handed to both the adapter and the presenter;
     * 4 is the only value for which a record date is read.
     */
    private int fromType;
    /**
     * Stays null unless fromType is 4, and is passed to the presenter as is.
     */
    private String addRecordDate;

    /**
     * Holder of the card now on screen, null until the first onCardShow; onPause and
     * showCompleteInfo use it to stop that card's video and sentence audio.
     */
    private ExerciseCardAdapter.ExerciseHolder currentCardHolder = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exercise;
    }

    /**
     * The bundle keys written here must match the ones initArguments reads back.
     */
    public static ExerciseFragment newInstance(int fromType, String addRecordDate) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXERCISE_FROM_TYPE", fromType);
        bundle.putString("exercise_add_record_date", addRecordDate);

        ExerciseFragment frag = new ExerciseFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the presenter's timer, and onPause pairs with it by recording the
        // study duration.
        presenter.startTimer();
        // Reloads the exercise types, since the title button opens a settings screen that can
        // change them while this fragment is paused.
        presenter.refreshExerciseTypes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing media on the visible card before the study time is recorded.
        if (currentCardHolder != null) {
            currentCardHolder.pauseAndHide();
            currentCardHolder.stopSentenceAudio();
        }

        presenter.recordStudyDuration();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops queued answer messages so a delayed submission cannot reach the presenter or the
        // panel after the fragment is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView(View view) {
        // Registered with priority 0; the onEvent methods below only receive events while this
        // registration lasts.
        EventBus.getDefault().register(this, 0);
        cardSlidePanel = (CardSlidePanel) view.findViewById(R.id.exercise_card_slide_panel);
        progressNumText = (TextView) view.findViewById(R.id.study_progress_num);
        progressBar = (ProgressBar) view.findViewById(R.id.study_progress);
        titleRightButton = (ImageView) view.findViewById(R.id.title_right);
        rightReward = (RightReward) view.findViewById(R.id.right_reward);

        cardSlidePanel.setCardSwitchListener(slideListener);
        // Every card reports answers through exerciseCallback, so all submissions go through
        // messageHandler.
        exerciseAdapter = new ExerciseCardAdapter(activity, exerciseCallback);
        exerciseAdapter.setMode(fromType);
        exerciseAdapter.setReadingListener(new ExerciseCardAdapter.ReadingListener() {
            @Override
            public void onReadingClick() {
                presenter.showRemainingWords();
            }
        });
        cardSlidePanel.setAdapter(exerciseAdapter);
        titleRightButton.setOnClickListener(this);

        progressAnimation = new ProgressBarAnimation(progressBar);
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:
                Intent intent = new Intent(activity, ExerciseTypeSettingActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    protected void initArguments(Bundle args) {
        fromType = args.getInt("EXERCISE_FROM_TYPE", 0);
        if (fromType == 4) {
            // Missing key falls back to the empty string rather than null.
            addRecordDate = args.getString("exercise_add_record_date", "");
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter.setMode(fromType);
        presenter.setRecordDate(addRecordDate);
        // The parameter is null if the hosting activity's intent carries no EXERCISE_PARAM_KEY
        // extra.
        presenter.setExerciseParam((ExerciseParam) activity.getIntent().getSerializableExtra("EXERCISE_PARAM_KEY"));

        presenter.loadWords();

        // Each exercise-type switch defaults to true when unset, and every switch that is on logs
        // one E04_A08 event labelled with that type; with nothing configured all seven events are
        // sent.
        boolean wordMeanningSwitchBool = (Boolean) PreferenceUtil.get(ForeignersApp.context,"word_select_explain_switch",true);
        boolean wordSelectImgBool = (Boolean) PreferenceUtil.get(ForeignersApp.context,"image_select_word_switch",true);
        boolean wordSelectMusicBool = (Boolean) PreferenceUtil.get(ForeignersApp.context,"audition_select_word_switch",true);
        boolean wordSpellBool = (Boolean) PreferenceUtil.get(ForeignersApp.context,"word_spell_switch",true);
        boolean musicSpellBool = (Boolean) PreferenceUtil.get(ForeignersApp.context,"audition_spell_switch",true);
        boolean imgSelectWordBool = (Boolean) PreferenceUtil.get(ForeignersApp.context,"word_select_image_switch",true);
        boolean wordAllSpellBool = (Boolean) PreferenceUtil.get(ForeignersApp.context,"all_word_spell_switch",true);
        if (wordMeanningSwitchBool){
            MobclickAgent.onEvent(ForeignersApp.context, "E04_A08", "看单词，选中文词义");//看单词，选中文词义
        }
        if (wordSelectImgBool){
            MobclickAgent.onEvent(ForeignersApp.context, "E04_A08", "看中文，选单词");//看中文，选单词
        }
        if (wordSelectMusicBool){
            MobclickAgent.onEvent(ForeignersApp.context, "E04_A08", "听发音，选中文词义（听力）");//听发音，选中文词义（听力）
        }
        if (wordSpellBool){
            MobclickAgent.onEvent(ForeignersApp.context, "E04_A08", "看中文，拼写单词（拼写）");//看中文，拼写单词（拼写）
        }
        if (musicSpellBool){
            MobclickAgent.onEvent(ForeignersApp.context, "E04_A08", "听发音，拼写单词（听力，拼写）");//听发音，拼写单词（听力，拼写）
        }
        if (imgSelectWordBool){
            MobclickAgent.onEvent(ForeignersApp.context, "E04_A08", "看单词，选图片");//看单词，选图片
        }
        if (wordAllSpellBool){
            MobclickAgent.onEvent(ForeignersApp.context, "E04_A08", "看中文，全拼单词（拼写）");//看中文，全拼单词（拼写）
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Back is always consumed here; leaving goes through the confirmation dialog instead.
        isFastClick();
        return true;
    }

    public void isFastClick(){
        String tip = "确定要结束复习吗？";
        // The tip switches once the user's last course has studied_total at or above total_words.
        if(ForeignersApp.user.last_course.studied_total >=
                ForeignersApp.user.last_course.total_words){
            tip = "完成本组复习将获得三颗星";
        }
        new CommonDialog(activity, R.style.common_dialog_style).setContent(tip).setOneButton("结束复习",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first button ends the exercise, with false; the second has no
                        // listener and just closes the dialog.
                        presenter.finishExercise(false);
                    }
                }).setTwoButton("再学一会", null)
                .show();
    }

    public void startSentenceReading() {
        Intent intent = new Intent(activity, ReadingActivity.class);
        intent.putExtra("READING_TYPE", ReadingType.SENTENCE);
        // The shared static list is overwritten before the check, so an empty or null list still
        // replaces the previous one, but no reading screen opens.
        ReadingWords.words = ((ExerciseSession) presenter).getWordList();
        if (ReadingWords.words == null
                || ReadingWords.words.size() <= 0) {
            return;
        }
        MobclickAgent.onEvent(ForeignersApp.context, "E08_A02");
        startActivity(intent);

    }


    @Override
    public void showWords(ArrayList<WordTable> words) {
        // A null list leaves the adapter's current words untouched.
        if (words != null) {
            exerciseAdapter.setWords(words);
            exerciseAdapter.refresh();
        }

    }

    @Override
    public void showReviewWords(boolean isNewWords, ArrayList<WordTable> words) {
        // Words are always replaced, but the cards are only rebuilt for new words; otherwise the
        // adapter just holds the new list until its next refresh.
        if (isNewWords) {
            exerciseAdapter.setWords(words);
            exerciseAdapter.refresh();
        } else {
            exerciseAdapter.setWords(words);
        }
    }

    @Override
    public void showScore(int finishedCount, int totalCount) {
        // Shows the next card's position, e.g. finishedCount 2 and totalCount 10 give "3/10" and
        // animate to 30; integer division makes 0 of 3 give 33, and totalCount must be positive.
        progressNumText.setText((finishedCount+1) + "/" + totalCount);
        animateProgress(progressBar.getProgress(),(finishedCount+1)*100/totalCount);
    }

    /**
     * Hands the words on to the hosting ExerciseActivity, which this cast requires.
     */
    @Override
    public void showNewWords(ArrayList<WordTable> words) {
        ((ExerciseActivity) activity).onWordsFinished(words);
    }

    @Override
    public void showCompleteInfo(CompleteInfo completeInfo, boolean complete) {
        // Stops the card's media first so nothing keeps playing behind the completion view.
        if (currentCardHolder != null) {
            currentCardHolder.pauseAndHide();
            currentCardHolder.stopSentenceAudio();
        }
        ((ExerciseActivity) activity).showComplete(completeInfo,
                complete);
    }

    @Override
    public void showProgress(int currentIndex) {
        if (rightReward != null) {
            rightReward.showReward(currentIndex);
        }
    }

    @Override
    public void showWord(WordTable word) {
        if (word == null) {
            return;
        }

        // Lookups arriving while the fragment is hidden are dropped; when a shown dialog is
        // dismissed, resetState posts the cancel event.
        if (!isVisibleToUser()) {
            return;
        }

        SearchResultDialogs.show(activity, word, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetState();
            }
        });
    }

    @Override
    public void resetState() {
        SearchWordEvent event = new SearchWordEvent(SearchWordEvent.SearchWordAction.SEARCH_CANCEL);
        EventBus.getDefault().post(event);
    }

    @Override
    public void initPresenter() {
        activity.finish();

    }

    /**
     * 展示复习单词列表
     */
    @Override
    public void showWordList(List<WordTable> wordList) {
        Intent intent = new Intent(activity, ReadingActivity.class);
        intent.putExtra("READING_TYPE", ReadingType.WORD);
        // Passed through the static ReadingWords field, which startSentenceReading also writes, so
        // the last launch decides the reading list.
        ReadingWords.words = wordList;
        MobclickAgent.onEvent(ForeignersApp.context, "E08_A01", "复习做题页");
        startActivity(intent);
    }

    private CardSlidePanel.CardSwitchListener slideListener = new CardSlidePanel
            .CardSwitchListener() {

        @Override
        public void onCardShow(int removeWordIndex, View dragView) {
            try {
                if (presenter != null) {
                    presenter.updateRightNum(removeWordIndex);
                }
                // With a nonzero index and a dragged view, the holder comes from that view's tag;
                // otherwise the previous holder is kept, and only if none exists yet is the
                // panel's shown view used.
                if (removeWordIndex != 0 && dragView != null) {
                    currentCardHolder = (ExerciseCardAdapter.ExerciseHolder) dragView.getTag();
                }
                if (currentCardHolder == null) {
                    currentCardHolder = (ExerciseCardAdapter.ExerciseHolder) cardSlidePanel
                            .getShowView().getTag();
                }
                if (currentCardHolder != null) {
                    currentCardHolder.refreshExercise();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCardDrag(int index, int totalSlideDistance) {
            // Both dragging and releasing a card reset the shared video player so playback does
            // not follow the card.
            VideoPlayerHelper.resetPlayer();
        }

        @Override
        public void onCardRelease(int index, int totalSlideDistance) {
            VideoPlayerHelper.resetPlayer();
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 carries the answer as a Boolean in obj and the card's index in arg1.
                case 1:
                    if (cardSlidePanel != null) {
                        boolean isRight = (boolean) msg.obj;
                        int removeWordIndex = msg.arg1;
                        // The shown index is read before sliding out, so the presenter gets the
                        // card being answered, not the one after it.
                        int beforeCardIndex = cardSlidePanel.getShowIndex();
                        presenter.submitAnswer(beforeCardIndex, isRight);
                        cardSlidePanel.slideOutCard(removeWordIndex, isRight);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private AnswerListener exerciseCallback = new AnswerListener() {

        @Override
        public void onAnswerRecorded(boolean isRight, int index,
                                     long delayCallBackTime) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = isRight;
            msg.arg1 = index;
            // Delaying the message lets the card show its result for delayCallBackTime
            // milliseconds before it is submitted and slid away.
            messageHandler.sendMessageDelayed(msg, delayCallBackTime);
        }

        @Override
        public void onLoadingChanged(boolean isPlaying) {
            presenter.updateContinuousNum(isPlaying);
        }

    };

    private void animateProgress(int start, int end){
        if(progressAnimation != null){
            // Cancels any running animation before restarting it from the bar's current progress.
            progressAnimation.cancel();
        }
        progressAnimation.setProgressRange(start, end);
        progressBar.startAnimation(progressAnimation);
    }

    /**
     * Runs on an EventBus background thread; only SEARCH_START events with a non-empty word are
     * passed on, lowercased, e.g. "Apple" is checked as "apple".
     */
    public void onEventBackgroundThread(SearchWordEvent event) {
        String word = event.getWord();
        if (SearchWordEvent.SearchWordAction.SEARCH_START == event.getAction()
                && !TextUtils.isEmpty(word)) {
            presenter.checkSpelling(word.toLowerCase());
        }
    }

    /**
     * Runs on the main thread because it shows a dialog; the event's etyma and title become the
     * dialog's arguments.
     */
    public void onEventMainThread(ShowEtymaListEvent event) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ETYMA_DETAIL_KEY", event.getEtyma());
        bundle.putString("ETYMA_EXCEPT_WORDID", event.getTitle());
        EtymaDialogFragment dialog = new EtymaDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "");
    }
}
