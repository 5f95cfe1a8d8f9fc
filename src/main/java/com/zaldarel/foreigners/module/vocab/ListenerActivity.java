/*
 * Plays the vocabulary list aloud word by word, or the error-word list when LISTENER_FROM_TYPE is
 * 3, optionally followed by each word's first example sentence. onPostCreate resets the shared
 * ExerciseState, reads the play count and source type from preferences and loads the first page.
 * playCurrentWord then either fetches the next page or shows the word and hands its audio to
 * AudioPlayer. The player listener moves on to the sentence or the next word when playback
 * finishes. ExerciseState holds the loaded list, the position in it (correctCount), the next page
 * index (currentIndex) and the total (startTime), and the navigation, paging and random-play
 * methods all read and change these. Playlist events arrive through EventBus and reach the main
 * thread via positionHandler.
 */
package com.zaldarel.foreigners.module.vocab;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.ListenerAction;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.module.learn.WordVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoType;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.module.learn.read.ReadingWords;
import com.zaldarel.foreigners.module.listener.ListenerPlayTimesDialog;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;
import com.zaldarel.foreigners.widget.WordListenerDialogFragment;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListenerActivity extends NewBaseActivity {

    private TextView playSourceTypeView;
    private LinearLayout wordLayout;
    private TextView wordNameView;
    private TextView wordPhoneticView;
    private TextView wordExplainView;
    private LinearLayout sentenceLayout;
    private SelectableTextView sentenceEnglishView;
    private TextView sentenceChineseView;
    private ImageView playButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView playTimesIcon;
    private TextView playTimeView;
    private TextView playListView;
    private TextView wordMouthView;
    private TextView wordReadingView;

    /**
     * The play count captured at each reset; showPlayTimesIcon uses it as the tens digit of the
     * playTimeIcons key.
     */
    private int lastPlayTimes;
    Random random = new Random();
    /**
     * 1 while the word's audio plays and 2 while its sentence's audio plays; the player callbacks
     * branch on it.
     */
    private int playStage = 1;
    /**
     * A value of 3 makes every page load read error words instead of vocab; the value is also
     * forwarded to the playlist dialog.
     */
    private int fromType = 0;
    private TitleView titleView;
    /**
     * Holds the page-load subscriptions and is disposed in onDestroy, so a late result cannot
     * touch the views of a destroyed screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the audio and puts the screen back to the word stage of the current word with the
        // play icon showing.
        if(AudioPlayer.getInstance() != null){
            AudioPlayer.getInstance().stop();
        }
        resetPlayback();
        showPlayIcon();
    }

    @Override
    protected void initViews() {
        // Registers with priority 0 so that onEventBackgroundThread receives ListenerAction
        // events; onDestroy unregisters.
        EventBus.getDefault().register(this, 0);

        titleView = findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);

        playSourceTypeView = findViewById(R.id.set_play_source_type);
        wordLayout = findViewById(R.id.listener_word_layout);
        wordNameView = findViewById(R.id.listener_word_name);
        wordPhoneticView = findViewById(R.id.listener_word_phonetic);
        wordExplainView = findViewById(R.id.listener_word_explain);
        sentenceLayout = findViewById(R.id.listener_sentence_layout);
        sentenceEnglishView = findViewById(R.id.sentence_english);
        sentenceChineseView = findViewById(R.id.sentence_chinese);
        sentenceLayout.setVisibility(View.GONE);

        playTimesIcon = findViewById(R.id.play_times);
        playButton = findViewById(R.id.play);
        previousButton = findViewById(R.id.previous);
        nextButton = findViewById(R.id.next);
        wordMouthView = findViewById(R.id.listener_word_mouth);
        wordReadingView = findViewById(R.id.listener_word_reading);
        playListView = findViewById(R.id.listener_play_list);
        playTimeView = findViewById(R.id.set_play_time);

        playSourceTypeView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        wordReadingView.setOnClickListener(this);
        wordMouthView.setOnClickListener(this);
        playListView.setOnClickListener(this);
        playTimeView.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        // Every control is ignored until a word has been shown, for example while the first page
        // is loading or after it came back empty.
        if(ExerciseState.currentWord == null){
            return;
        }
        switch (v.getId()) {
            case R.id.set_play_source_type:
                toggleSourceType();
                updateSourceTypeLabel(ExerciseState.stageOne);
                break;
            case R.id.previous:
                playPrevious();
                break;
            case R.id.next:
                playNext();
                break;
            case R.id.play:
                togglePlayPause();
                break;
            case R.id.set_play_time:
                ListenerPlayTimesDialog.showDialog(activity).setOnDismissListener(new DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Re-reads the play count (default 3) once the dialog closes. The new
                        // count reaches AudioPlayer with the next play call.
                        ExerciseState.mode = (int) PreferenceUtil.get(ForeignersApp.app, "listener_play_times", 3);
                        showPlayTimes(ExerciseState.mode);
                    }
                });
                break;
            case R.id.listener_play_list:
                showPlaylist();
                break;
            case R.id.listener_word_reading:
                if(ExerciseState.currentWord != null){
                    Intent intent = new Intent(activity, ReadingActivity.class);
                    intent.putExtra("READING_TYPE", ReadingType.WORD);
                    List<WordTable> tables = new ArrayList<>();
                    tables.add(ExerciseState.currentWord);
                    // The word is handed over as a one-item list in the static ReadingWords.words,
                    // not in the intent.
                    ReadingWords.words = tables;
                    MobclickAgent.onEvent(ForeignersApp.app, "E08_A01", "自动播放");
                    startActivity(intent);
                }
                break;
            case R.id.listener_word_mouth:
                if(ExerciseState.currentWord != null){
                    MobclickAgent.onEvent(ForeignersApp.app, "E08_A03", "自动播放");

                    Intent intent = new Intent(activity, WordVideoActivity.class);
                    intent.putExtra("word_key", ExerciseState.currentWord);
                    intent.putExtra("word_video_type_key", WordVideoType.mouth);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        Intent intent = getIntent();
        fromType = intent.getIntExtra("LISTENER_FROM_TYPE", 0);

        // initPresenter must run first: it resets ExerciseState before loadWords reads
        // currentIndex and pageSize from it.
        initPresenter();
        loadWords();
    }
    private void initPresenter() {
        ExerciseState.reset();
        ExerciseState.mode = (int) PreferenceUtil.get(ForeignersApp.app, "listener_play_times", 3);
        showPlayTimes(ExerciseState.mode);
        ExerciseState.stageOne = (int) PreferenceUtil.get(ForeignersApp.app, "listener_play_source_type", 1);
        updateSourceTypeLabel(ExerciseState.stageOne);

        // Total of the words played: the error words for fromType 3, else the vocab. It is the
        // limit for paging past the loaded list and for random picks.
        ExerciseState.startTime = fromType == 3 ? ErrorWordDao.countErrorWords() : VocabDao.countVocab();
    }

    private void loadWords() {
        Observable<List<WordTable>> observable = null;
        if(fromType == 3){
            observable = WordRepository.getInstance().loadErrorWords(ExerciseState.currentIndex, ExerciseState.pageSize);
        }else{
            observable = WordRepository.getInstance().loadVocabWords(ExerciseState.currentIndex, ExerciseState.pageSize);
        }
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordTables) {
                        handleWords(wordTables);
                    }

                    public void handleWords(List<WordTable> tables) {
                        // A non-empty first page replaces the list, moves currentIndex on to the
                        // next page and starts playback at correctCount. An empty page plays
                        // nothing.
                        if (tables != null && tables.size() > 0) {
                            ExerciseState.wordList = tables;
                            ExerciseState.currentIndex++;
                            playCurrentWord();
                        } else {
                            ExerciseState.correctCount = 0;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void loadMoreWords() {
        // currentIndex is 0 after a page came back empty, and from then on no more pages are
        // requested.
        if (ExerciseState.currentIndex == 0) {
            return;
        }
        Observable<List<WordTable>> observable = null;
        if(fromType == 3){
            observable = WordRepository.getInstance().loadErrorWords(ExerciseState.currentIndex, ExerciseState.pageSize);
        }else{
            observable = WordRepository.getInstance().loadVocabWords(ExerciseState.currentIndex, ExerciseState.pageSize);
        }
        observable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<WordTable> wordTables) {
                        handleWords(wordTables);
                    }

                    public void handleWords(List<WordTable> tables) {
                        if (tables != null && tables.size() > 0) {
                            // Appends the page and calls playCurrentWord again, which reruns the
                            // bounds check, so a position still past the longer list triggers
                            // another load.
                            ExerciseState.currentIndex++;
                            ExerciseState.wordList.addAll(tables);
                            playCurrentWord();
                        } else {
                            ExerciseState.currentIndex = 0;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void showWord() {
        // Only a position inside the loaded list is shown; otherwise the views keep the previous
        // word.
        if (ExerciseState.wordList != null && ExerciseState.wordList.size() > 0 && ExerciseState.correctCount < ExerciseState.wordList.size()) {
            if(ExerciseState.currentWord != null){
                // PlayingStatus is set to 0 on the word being left and 1 on the word shown;
                // showPlayIcon sets it to 2.
                ExerciseState.currentWord.PlayingStatus = 0;
            }
            ExerciseState.currentWord = ExerciseState.wordList.get(ExerciseState.correctCount);
            if(ExerciseState.currentWord != null){
                ExerciseState.currentWord.PlayingStatus = 1;
            }

            wordNameView.setText(ExerciseState.currentWord.name);
            wordPhoneticView.setText("/" + ExerciseState.currentWord.phonetic_am + "/");
            // setHighlightedText turns any [[...]] markers in the translation into inline images.
            setHighlightedText(wordExplainView, ExerciseState.currentWord.getFirstTranslations(true));

            if (ExerciseState.currentWord.sentences != null && ExerciseState.currentWord.sentences.size() > 0) {
                Sentence sentence = ExerciseState.currentWord.sentences.get(0);
                showSentence(ExerciseState.currentWord.name, sentence, ExerciseState.currentWord.exchanges);
            } else {
                showSentence(ExerciseState.currentWord.name, null, ExerciseState.currentWord.exchanges);
            }
        }
    }

    private void setHighlightedText(TextView textView, String body) {
        if (!TextUtils.isEmpty(body)) {
            textView.setVisibility(View.VISIBLE);
            // The lazy pattern matches each marker separately. In "[[n.]] apple [[v.]] eat", the
            // two markers become two image spans built from "n." and "v.", and each span covers
            // the brackets as well.
            Pattern wrapHolderPattern = Pattern.compile("\\[\\[.*?\\]\\]");
            Matcher matcher = wrapHolderPattern.matcher(body);
            SpannableStringBuilder builder = new SpannableStringBuilder(body);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String txt = body.substring(start + 2, end - 2);
                Object span = new VerticalCenterImageSpan(SpanUtils.createDrawable(activity, txt));
                builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            textView.setText(builder);
        } else {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    public void showSentence(String word, Sentence sentence, ArrayList<String> exchanges) {
        if (sentence != null) {
            // Non-breaking spaces become plain spaces in the text shown and matched.
            String body = sentence.getBody().replace("\u00a0", " ");
            StringBuilder patternStr = new StringBuilder();
            for (String exchange : exchanges) {
                if (!TextUtils.isEmpty(exchange) && !TextUtils.isEmpty(exchange)) {
                    // Uses the text after the first ':', quoted, as a whole-word alternative, e.g.
                    // "p:went" adds "\b\Qwent\E\b|". An entry without ':' is used whole, since
                    // indexOf returns -1.
                    patternStr.append("\\b" + Pattern.quote(exchange.substring(exchange.indexOf(":") + 1)) + "\\b|");
                }
            }
            // The word itself is the last alternative. find returns the leftmost match of any
            // form, and only that one is coloured: for word "go" with "p:went", "He went to go"
            // highlights "went".
            patternStr.append("\\b" + Pattern.quote(word) + "\\b");
            Pattern pattern = Pattern.compile(patternStr.toString(), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(body);
            SpannableStringBuilder builder = new SpannableStringBuilder(body);
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimary)),
                        start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            sentenceEnglishView.setText(builder);
            sentenceEnglishView.setTrans(sentence.trans);
            sentenceChineseView.setText(sentence.getInterpret());
        } else {
            // Without a sentence, single spaces and a null trans replace the previous sentence's
            // content.
            sentenceEnglishView.setText(" ");
            sentenceEnglishView.setTrans(null);
            sentenceChineseView.setText(" ");
        }
    }

    private void showPlayTimes(int count) {
        playTimeView.setText("读" + count + "遍");
    }

    private void toggleSourceType() {
        if (ExerciseState.stageOne == 1) {
            ExerciseState.stageOne = 2;
        }else{
            ExerciseState.stageOne = 1;
        }
        // Persisted so that initPresenter restores the choice on the next visit.
        PreferenceUtil.put(ForeignersApp.app, "listener_play_source_type", ExerciseState.stageOne);
    }

    private void updateSourceTypeLabel(int type) {
        if (type == 1) {
            // Type 1 plays only the word; any other value also plays the sentence, matching the
            // branch in onFinish.
            playSourceTypeView.setText("仅播单词");
        }else{
            playSourceTypeView.setText("播放单词和例句");
        }
    }

    private void showPlaylist() {
        Bundle bundle = new Bundle();
        bundle.putInt("LISTENER_FROM_TYPE", fromType);

        WordListenerDialogFragment playlistDialogFragment = new WordListenerDialogFragment();
        playlistDialogFragment.setArguments(bundle);
        playlistDialogFragment.show(getSupportFragmentManager(), "");
    }

    private void playCurrentAudio() {
        // The player repeats the URL mode times. Each start of a word posts UPDATE_POSITION on the
        // default EventBus.
        AudioPlayer.init(playerListener).play(ExerciseState.currentWord.ph_am_url, ExerciseState.mode);
        EventBus.getDefault().post(ListenerAction.UPDATE_POSITION);
    }

    private void playSentenceAudio() {
        if (ExerciseState.currentWord.sentences != null && ExerciseState.currentWord.sentences.size() > 0) {
            Sentence sentence = ExerciseState.currentWord.sentences.get(0);
            if (!TextUtils.isEmpty(sentence.audiourl)) {
                // playStage is set before play, so onStart, onProgress and onFinish treat this
                // audio as the sentence stage.
                playStage = 2;
                wordLayout.setVisibility(View.GONE);
                sentenceLayout.setVisibility(View.VISIBLE);
                AudioPlayer.init(playerListener).play(sentence.audiourl, ExerciseState.mode);
                return;
            }
        }
        // A word without a first sentence, or whose sentence has no audio URL, skips straight to
        // the next word.
        playNext();
    }

    private void togglePlayPause() {
        // A stopped player restarts the current word from its word stage. Otherwise pauseOrResume
        // toggles, and a true result shows the pause icon.
        if (AudioPlayer.init(playerListener) != null && AudioPlayer.init(playerListener).isStopped()) {
            resetPlayback();
            playCurrentAudio();
        } else if (AudioPlayer.init(playerListener).pauseOrResume()) {
            showPauseIcon();
        } else {
            showPlayIcon();
        }
    }

    private void playPrevious() {
        // stageTwo 2 picks a random word. Otherwise the position steps back; from 0 it becomes -1,
        // which shouldLoadMore wraps to the last loaded word.
        if(ExerciseState.stageTwo == 2){
            playRandom();
        }else{
            ExerciseState.correctCount--;
            playCurrentWord();
        }
    }

    private void playNext() {
        if(ExerciseState.stageTwo == 2){
            playRandom();
        }else{
            ExerciseState.correctCount++;
            playCurrentWord();
        }
    }

    private void playRandom(){
        // The pick may reach one page past the loaded list but never past the total. With 20
        // loaded, pageSize 20 and 100 in total, it is drawn from 0..39, and 25 makes
        // shouldLoadMore load the next page first. With a total of 30, the range is 0..29.
        int temp = ExerciseState.wordList.size() + ExerciseState.pageSize;
        if (temp > ExerciseState.startTime) {
            temp = (int) ExerciseState.startTime;
        }
        ExerciseState.correctCount = random.nextInt(temp);
        playCurrentWord();
    }

    private void playCurrentWord(){
        if(shouldLoadMore()){
            loadMoreWords();
        }else{
            // Shows the word at the settled position and restores the word stage before its audio
            // starts.
            resetPlayback();
            playCurrentAudio();
        }
    }

    private void resetPlayback() {
        // showPlayTimesIcon is called with mode + 1 here, which gives the key ending in 0, the
        // icon shown before any play.
        lastPlayTimes = ExerciseState.mode;
        showPlayTimesIcon(lastPlayTimes + 1);
        showWord();
        playStage = 1;
        wordLayout.setVisibility(View.VISIBLE);
        sentenceLayout.setVisibility(View.GONE);
    }

    // Wraps the position around the loaded list; returns true when the next page has to be loaded first.
    private boolean shouldLoadMore() {
        // With 20 loaded: a position of -1 becomes 19. A position of 20 returns true when the
        // total is 50, and wraps to 0 when the total is 20, which means the end of all words.
        int count = ExerciseState.wordList.size();
        if (ExerciseState.correctCount < 0) {
            ExerciseState.correctCount = count - 1;
        } else if (ExerciseState.correctCount > count - 1) {
            if (ExerciseState.correctCount < ExerciseState.startTime) {
                return true;
            } else {
                ExerciseState.correctCount = 0;
            }
        }
        return false;
    }

    private AudioPlayer.PlayerListener playerListener = new AudioPlayer.PlayerListener() {

        @Override
        public void onStart() {
            showPauseIcon();
            // At the first start the count equals lastPlayTimes, giving the key ending in 1.
            showPlayTimesIcon(lastPlayTimes);
            if(playStage == 2 && sentenceEnglishView != null){
                sentenceEnglishView.resetReadProgress();
            }
        }

        @Override
        public void onFinish() {
            if(playStage == 2 && sentenceEnglishView != null){
                sentenceEnglishView.clearSelectionSpans();
            }
            // Word-only mode goes to the next word. In sentence mode, the end of the word stage
            // starts the sentence and the end of the sentence stage goes to the next word.
            if (ExerciseState.stageOne == 1) {
                playNext();
            } else {
                if (playStage == 1) {
                    playSentenceAudio();
                } else {
                    playNext();
                }
            }
        }

        @Override
        public void onProgress(final long remainTime) {
            if (playStage == 2 && sentenceEnglishView != null) {
                // The karaoke-style read progress is driven only during the sentence stage.
                sentenceEnglishView.updateReadProgress(remainTime);
            }
        }

        @Override
        public void onRemainingChanged(int count) {
            // Clears the sentence highlighting before each repeat, then shows the icon for the new
            // count.
            if(playStage == 2 && sentenceEnglishView != null){
                sentenceEnglishView.clearSelectionSpans();
            }
            showPlayTimesIcon(count);
        }

        @Override
        public void onError() {
            showPlayIcon();
        }
    };

    /**
     * Created on the main thread, so playCurrentWord runs there even when the message was sent
     * from the EventBus background thread.
     */
    private Handler positionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                playCurrentWord();
            }
        }
    };

    private void showPauseIcon() {
        playButton.setBackground(getResources().getDrawable(R.drawable.listener_pause_selector));
    }

    private void showPlayIcon() {
        if(ExerciseState.currentWord != null){
            ExerciseState.currentWord.PlayingStatus = 2;
        }
        playButton.setBackground(getResources().getDrawable(R.drawable.listener_play_selector));
    }


    /**
     * The key is play count × 10 plus the number of the current play. Keys exist only for play
     * counts 3 and 5.
     */
    public static Map<Integer, Integer> playTimeIcons = new HashMap<Integer, Integer>() {
        {
            put(30, R.mipmap.listener_play_time_3_0);
            put(31, R.mipmap.listener_play_time_3_1);
            put(32, R.mipmap.listener_play_time_3_2);
            put(33, R.mipmap.listener_play_time_3_3);
            put(50, R.mipmap.listener_play_time_5_0);
            put(51, R.mipmap.listener_play_time_5_1);
            put(52, R.mipmap.listener_play_time_5_2);
            put(53, R.mipmap.listener_play_time_5_3);
            put(54, R.mipmap.listener_play_time_5_4);
            put(55, R.mipmap.listener_play_time_5_5);
        }

    };

    private void showPlayTimesIcon(int count) {
        if (lastPlayTimes == 1) {
            playTimesIcon.setVisibility(View.GONE);
        } else {
            playTimesIcon.setVisibility(View.VISIBLE);
            // For mode 3, the counts 4, 3, 2 and 1 give the keys 30, 31, 32 and 33. A play count
            // of 1 hides the icon instead.
            int index = lastPlayTimes * 10 + (lastPlayTimes - count + 1);
            int res = playTimeIcons.get(index);
            playTimesIcon.setBackgroundResource(res);
        }
    }

    /**
     * EventBus calls methods with this name on a background thread, so the request is passed to
     * positionHandler to play on the main thread.
     */
    public void onEventBackgroundThread(ListenerAction action) {
        if (action == ListenerAction.PLAY_POSITION) {
            positionHandler.sendEmptyMessage(1);
        }
    }
}
