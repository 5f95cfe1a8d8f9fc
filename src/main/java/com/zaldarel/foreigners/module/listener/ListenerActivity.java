/*
 * Plays a paged list of words for listening practice and shows either the current word or its
 * example sentence. After creation it resets the player and the shared PlayQueue, picks a word
 * source from the intent's from-type (3 reads error words from the database, 4 or 13 fetch a
 * comma-separated id list from the web API page by page, any other value reads the vocabulary
 * table), loads the first page and starts audio. From then on it reacts to EventBus events from
 * the player: track changes redraw the word, source changes swap the word and sentence layouts,
 * and sentence updates may fetch the next page. PlayQueue.page is the shared cursor: each
 * non-empty page advances it, and 0 stops further loading.
 */
package com.zaldarel.foreigners.module.listener;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioApplication;
import com.zaldarel.foreigners.audio.mediaplayer.core.LoopTimes;
import com.zaldarel.foreigners.audio.mediaplayer.core.MediaPlayerManager;
import com.zaldarel.foreigners.audio.mediaplayer.core.PlayQueue;
import com.zaldarel.foreigners.audio.mediaplayer.core.SortType;
import com.zaldarel.foreigners.audio.mediaplayer.core.SourceType;
import com.zaldarel.foreigners.audio.mediaplayer.event.CloseEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.NotificationEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.PauseEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.ProgressEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.SentenceUpdateEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.SourceChangedEvent;
import com.zaldarel.foreigners.audio.mediaplayer.event.TrackChangeEvent;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.module.main.TextSplitter;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;
import com.zaldarel.foreigners.widget.ListenerCloseDialog;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListenerActivity extends NewBaseActivity {
    /**
     * Intent extra with an int choosing the word source; 3, 4 and 13 have their own branches and
     * every other value uses the vocabulary table.
     */
    public static final String EXTRA_FROM_TYPE = "LISTENER_FROM_TYPE";
    /**
     * Intent extra with comma-separated word ids, read only when the source type is 4 or 13.
     */
    public static final String EXTRA_WORD_IDS = "WORD_IDS_KEY";

    private TitleView titleView;
    private TextView playSourceTypeView;
    private TextView newTipView;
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
    private TextView wordMouthView;
    private TextView wordReadingView;
    private TextView playListView;
    private ImageView playTimesIcon;
    private TextView playTimeView;

    /**
     * The default 0 falls into the vocabulary branch of every source switch below.
     */
    private int fromType = 0;
    private String wordIds = "";

    /**
     * Set when a follow-up page request subscribes and cleared on its result, error or completion,
     * so loadMoreWords never starts a second request while one is running.
     */
    private boolean isLoadingWords;

    /**
     * Holds only the first-page subscription so onDestroy can cancel it; follow-up page requests
     * are not stored here.
     */
    private Disposable firstPageDisposable;

    // key: loop times * 10 + times already played
    public static Map<Integer, Integer> PLAY_TIME_ICONS = new HashMap() {{
        // Only loop counts 3 and 5 have entries, one per number of plays so far; for example loop
        // 5 with two plays done gives key 52. showLoopTimes hides the icon for a loop count of 1.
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
    }};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the bus stops delivering events to a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        if (firstPageDisposable != null) {
            firstPageDisposable.dispose();
        }
        AudioApplication.release();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen straight away; the event bus, pending load and audio are all
        // cleaned up in onDestroy.
        activity.finish();
    }

    @Override
    protected void initViews() {
        // Priority 0 registration; the onEventMainThread methods below are the handlers, and this
        // EventBus calls them on the main thread by that naming convention.
        EventBus.getDefault().register(this, 0);

        titleView = findViewById(R.id.title_view);
        titleView.setTitleLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        titleView.setDivideShow(false);
        playSourceTypeView = findViewById(R.id.set_play_source_type);
        newTipView = findViewById(R.id.new_tip);

        wordLayout = findViewById(R.id.listener_word_layout);
        wordNameView = findViewById(R.id.listener_word_name);
        wordPhoneticView = findViewById(R.id.listener_word_phonetic);
        wordExplainView = findViewById(R.id.listener_word_explain);

        sentenceLayout = findViewById(R.id.listener_sentence_layout);
        sentenceEnglishView = findViewById(R.id.sentence_english);
        sentenceChineseView = findViewById(R.id.sentence_chinese);
        // Starts hidden; each SourceChangedEvent decides whether the word layout or the sentence
        // layout is shown.
        sentenceLayout.setVisibility(View.GONE);

        playTimesIcon = (ImageView) findViewById(R.id.play_times);
        playButton = (ImageView) findViewById(R.id.play);
        previousButton = (ImageView) findViewById(R.id.previous);
        nextButton = (ImageView) findViewById(R.id.next);
        wordMouthView = (TextView) findViewById(R.id.listener_word_mouth);
        wordReadingView = (TextView) findViewById(R.id.listener_word_reading);
        playListView = (TextView) findViewById(R.id.listener_play_list);
        playTimeView = (TextView) findViewById(R.id.set_play_time);

        // The activity is the click listener for these controls; most of their ids are handled by
        // the switch in widgetClick.
        playSourceTypeView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        wordReadingView.setOnClickListener(this);
        wordMouthView.setOnClickListener(this);
        playListView.setOnClickListener(this);
        playTimeView.setOnClickListener(this);

        showNewTip();
    }

    private void showNewTip() {
        // The tip shows until the user first opens the play source dialog, which writes false to
        // this same key.
        boolean showNewTip = (boolean) PreferenceUtil.get(activity, "SHOW_LISTENER_NEW_TIP", true);
        if (showNewTip) {
            newTipView.setVisibility(View.VISIBLE);
        } else {
            newTipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.set_play_source_type:
                // On dismiss, the value the dialog saved under listener_play_source_type_new
                // (default 1) is pushed to the player; if the dialog closes without saving, the
                // old stored value is simply applied again.
                ListenerPlaySourceTypeDialog.showDialog(activity).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Object playSourceType = PreferenceUtil.get(ForeignersApp.instance, "listener_play_source_type_new", 1);
                        MediaPlayerManager.getInstance().setSourceType((Integer) playSourceType);
                    }
                });
                // Opening the source dialog counts as seeing the tip, so it is turned off for
                // good.
                if (newTipView.getVisibility() == View.VISIBLE) {
                    PreferenceUtil.put(activity, "SHOW_LISTENER_NEW_TIP", false);
                    newTipView.setVisibility(View.GONE);
                }
                break;
            case R.id.previous:
                MediaPlayerManager.getInstance().previous();
                break;
            case R.id.play:
                MediaPlayerManager.getInstance().playOrPause();
                break;
            case R.id.next:
                MediaPlayerManager.getInstance().next();
                break;
            case R.id.listener_play_list:
                showPlayList();
                break;
            case R.id.set_play_time:
                // On dismiss, the saved listener_play_times value (default 3) is applied to the
                // player and shown on the label.
                ListenerPlayTimesDialog.showDialog(activity).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Object playTimes = PreferenceUtil.get(ForeignersApp.instance, "listener_play_times", 3);
                        MediaPlayerManager.getInstance().setPlayTimes((Integer) playTimes);
                        showPlayTimes((Integer) playTimes);
                    }
                });
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    private void showCloseDialog() {
        // When the preference is off, the screen closes without the dialog; otherwise it closes
        // only after the confirm button is tapped.
        boolean show = (boolean) PreferenceUtil.get(activity, "SHOW_LISTENER_CLOSE_DIALOG", true);
        if (show) {
            final ListenerCloseDialog closeDialog = new ListenerCloseDialog(activity, R.style.common_dialog_style);
            closeDialog.setConfirmButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            }).show();
        } else {
            activity.finish();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // The player is reset before the queue is rebuilt, so nothing from an earlier session is
        // still playing when the new list starts.
        MediaPlayerManager.getInstance().reset();
        fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 0);
        if (fromType == 4 || fromType == 13) {
            wordIds = getIntent().getStringExtra(EXTRA_WORD_IDS);
            // Drops one trailing comma, e.g. "7,9,12," becomes "7,9,12", so the string holds only
            // ids separated by commas.
            if (wordIds.endsWith(",")) {
                wordIds = wordIds.substring(0, wordIds.length() - 1);
            }
        }
        // initPlayQueue must run first: loadWords reads PlayQueue.page and the id pages that it
        // sets up.
        initPlayQueue();
        loadWords();
    }

    private void initPlayQueue() {
        // totalCount is the size of the whole source; shouldLoadMore stops prefetching once the
        // loaded list reaches it.
        PlayQueue.reset();
        if (fromType == 3) {
            PlayQueue.totalCount = (int) ErrorWordDao.countErrorWords();
        } else if (fromType == 4 || fromType == 13) {
            // One entry per id, e.g. "7,9,12" gives 3.
            PlayQueue.totalCount = wordIds.split(",").length;
            // One id string per page of pageSize ids; loadWords and loadMoreWords pick an entry by
            // PlayQueue.page.
            PlayQueue.idPages = TextSplitter.splitIntoGroups(wordIds, PlayQueue.pageSize);

            // the same ids in reverse order, used for ascending playback
            StringBuilder sb = new StringBuilder();
            String[] ids = wordIds.split(",");
            // Walks the ids backwards, e.g. "7,9,12" becomes "12,9,7", with no trailing comma.
            for (int i = ids.length - 1; i >= 0; i--) {
                sb.append(ids[i]);
                if (i != 0) {
                    sb.append(",");
                }
            }
            PlayQueue.reversedIdPages = TextSplitter.splitIntoGroups(sb.toString(), PlayQueue.pageSize);
        } else {
            PlayQueue.totalCount = (int) VocabDao.countVocab();
        }

        // The label starts at the player's current loop count rather than the stored preference.
        int loopTimesValue = MediaPlayerManager.getInstance().getLoopTimes().value;
        showPlayTimes(loopTimesValue);
    }

    private void loadWords() {
        // ASC is passed to the database queries as a flag, and for the id-list sources it selects
        // the reversed id pages.
        SortType sortMethod = MediaPlayerManager.getInstance().getSortType();
        Observable<List<WordTable>> observable = null;
        if (fromType == 3) {
            observable = WordRepository.getInstance().loadErrorWordsFiltered(PlayQueue.page, PlayQueue.pageSize, sortMethod == SortType.ASC);
        } else if (fromType == 4 || fromType == 13) {
            String wordId = "";
            if (sortMethod == SortType.ASC) {
                // If the page index is past the end of the chosen list, wordId stays empty and
                // that empty string is sent to the API.
                if (PlayQueue.reversedIdPages != null && PlayQueue.page < PlayQueue.reversedIdPages.size()) {
                    wordId = PlayQueue.reversedIdPages.get(PlayQueue.page);
                }
            } else {
                if (PlayQueue.idPages != null && PlayQueue.page < PlayQueue.idPages.size()) {
                    wordId = PlayQueue.idPages.get(PlayQueue.page);
                }
            }

            // The flatMap emits the response's list, or completes with no item when the list is
            // null or empty, so the observer sees only non-empty lists from this branch.
            observable = ForeignersApiService.INSTANCE.wordList(wordId).flatMap(new Function<WordRespData,
                    Observable<List<WordTable>>>() {
                public Observable<List<WordTable>> apply(final WordRespData respData) {
                    return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
                        @Override
                        public void subscribe(final ObservableEmitter<List<WordTable>> e) {
                            if (respData.list != null && respData.list.size() > 0) {
                                e.onNext(respData.list);
                            } else {
                                e.onComplete();
                            }
                        }
                    }).subscribeOn(Schedulers.io());
                }
            });

        } else {
            observable = WordRepository.getInstance().loadVocabWordsFiltered(PlayQueue.page, PlayQueue.pageSize, sortMethod == SortType.ASC);
        }

        // The query runs on the IO scheduler, and results come back on the main thread, where the
        // toast and audio calls are made.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        firstPageDisposable = d;
                    }

                    @Override
                    public void onNext(List<WordTable> wordList) {
                        if (wordList != null && wordList.size() > 0) {
                            // page advances only after a non-empty first page; if nothing arrives
                            // it stays 0, and loadMoreWords will then never run.
                            PlayQueue.page++;
                            // The first page replaces the audio word list and starts playback;
                            // later pages are appended instead.
                            AudioApplication.setWordList((ArrayList) wordList);
                            AudioApplication.start();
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
        // page 0 means either the first page never loaded or a later fetch came back empty; in
        // both cases nothing more is fetched.
        if (PlayQueue.page == 0 || isLoadingWords) {
            return;
        }
        SortType sortMethod = MediaPlayerManager.getInstance().getSortType();
        Observable<List<WordTable>> observable = null;
        if (fromType == 3) {
            // Source selection matches loadWords, using the page number the earlier loads have
            // reached.
            observable = WordRepository.getInstance().loadErrorWordsFiltered(PlayQueue.page, PlayQueue.pageSize, sortMethod == SortType.ASC);
        } else if (fromType == 4 || fromType == 13) {
            String wordId = "";
            if (sortMethod == SortType.ASC) {
                if (PlayQueue.reversedIdPages != null && PlayQueue.page < PlayQueue.reversedIdPages.size()) {
                    wordId = PlayQueue.reversedIdPages.get(PlayQueue.page);
                }
            } else {
                if (PlayQueue.idPages != null && PlayQueue.page < PlayQueue.idPages.size()) {
                    wordId = PlayQueue.idPages.get(PlayQueue.page);
                }
            }

            observable = ForeignersApiService.INSTANCE.wordList(wordId).flatMap(new Function<WordRespData, Observable<List<WordTable>>>() {
                public Observable<List<WordTable>> apply(final WordRespData respData) {
                    return Observable.create(new ObservableOnSubscribe<List<WordTable>>() {
                        @Override
                        public void subscribe(final ObservableEmitter<List<WordTable>> e) {
                            if (respData.list != null && respData.list.size() > 0) {
                                e.onNext(respData.list);
                            } else {
                                e.onComplete();
                            }
                        }
                    }).subscribeOn(Schedulers.io());
                }
            });

        } else {
            observable = WordRepository.getInstance().loadVocabWordsFiltered(PlayQueue.page, PlayQueue.pageSize, sortMethod == SortType.ASC);
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        isLoadingWords = true;
                    }

                    @Override
                    public void onNext(List<WordTable> wordList) {
                        // Cleared before the list is handled, so the next SentenceUpdateEvent can
                        // trigger another fetch.
                        isLoadingWords = false;
                        if (wordList != null && wordList.size() > 0) {
                            PlayQueue.page++;
                            AudioApplication.appendWordList((ArrayList) wordList);
                        } else {
                            // An empty database page resets page to 0, which makes every later
                            // call return at the guard above. In the id-list branch an empty
                            // response completes without onNext, so page is kept.
                            PlayQueue.page = 0;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoadingWords = false;
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        isLoadingWords = false;
                    }
                });
    }

    private void showPlayList() {
        Bundle bundle = new Bundle();
        // The fragment receives the source type under the same key as the intent extra.
        bundle.putInt(EXTRA_FROM_TYPE, fromType);

        ListenerPlayListFragment playListFragment = new ListenerPlayListFragment();
        playListFragment.setArguments(bundle);
        playListFragment.show(getSupportFragmentManager(), "");
    }

    // load the next page when playback gets near the end of the loaded list
    private boolean shouldLoadMore() {
        int currentIndex = MediaPlayerManager.getInstance().getCurrentIndex();
        int count = MediaPlayerManager.getInstance().getCount();
        // Worked case: 20 words loaded out of 50; indexes 17 and 18 trigger a fetch (above 16,
        // below 19), while the last index 19 and anything up to 16 do not. Once the loaded count
        // reaches totalCount, it always returns false.
        if (currentIndex > count - 4 && currentIndex < count - 1 && count < PlayQueue.totalCount) {
            return true;
        }
        return false;
    }

    private void showWord(WordTable wordInfo) {
        if (wordInfo != null) {
            wordNameView.setText(wordInfo.name);
            // The American phonetic is wrapped in slashes, e.g. "/gəʊ/".
            wordPhoneticView.setText("/" + wordInfo.phonetic_am + "/");
            // Translations may hold [[name]] image markers, which setHighlightedText turns into
            // drawables.
            setHighlightedText(wordExplainView, wordInfo.getFirstTranslations(true));

            // Only the first example sentence is shown; with no sentences, null clears the
            // sentence views.
            if (wordInfo.sentences != null && wordInfo.sentences.size() > 0) {
                Sentence sentence = wordInfo.sentences.get(0);
                showSentence(wordInfo.name, sentence, wordInfo.exchanges);
            } else {
                showSentence(wordInfo.name, null, wordInfo.exchanges);
            }
        }
    }

    private void showPauseIcon() {
        Drawable pauseDrawable = getResources().getDrawable(R.drawable.listener_pause_selector);
        playButton.setBackground(pauseDrawable);
    }

    private void showPlayIcon() {
        Drawable playDrawable = getResources().getDrawable(R.drawable.listener_play_selector);
        playButton.setBackground(playDrawable);
    }

    private void showPlayTimes(int i) {
        playTimeView.setText("读" + i + "遍");
    }

    private void showLoopTimes(LoopTimes loopTimes, int times) {
        // A loop count of 1 has no icon; other counts look up an icon by loop*10+times, e.g. 3 and
        // 2 give key 32.
        if (loopTimes.value == 1) {
            playTimesIcon.setVisibility(View.GONE);
        } else {
            playTimesIcon.setVisibility(View.VISIBLE);
            int key = loopTimes.value * 10 + times;
            int res = PLAY_TIME_ICONS.get(key);
            playTimesIcon.setBackgroundResource(res);
        }
    }

    // replaces each [[name]] marker with the matching drawable
    private void setHighlightedText(TextView tv, String text) {
        if (!TextUtils.isEmpty(text)) {
            tv.setVisibility(View.VISIBLE);
            // Non-greedy, so "[[a]] x [[b]]" yields two separate matches rather than one spanning
            // both.
            Pattern pattern = Pattern.compile("\\[\\[.*?\\]\\]");
            Matcher matcher = pattern.matcher(text);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Two characters are cut from each end, so "[[abc]]" passes "abc" to
                // createDrawable, while the image span covers the whole marker, brackets included.
                builder.setSpan(new VerticalCenterImageSpan(SpanUtils.createDrawable(activity, text.substring(start + 2,
                        end - 2))), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv.setText(builder);
        } else {
            // Null or empty text clears the view and hides it.
            tv.setText("");
            tv.setVisibility(View.GONE);
        }
    }

    public void showSentence(String word, Sentence sentence, ArrayList<String> exchanges) {
        if (sentence != null) {
            // Non-breaking spaces become ordinary spaces before matching and display.
            String text = sentence.getBody().replace("\u00A0", " ");
            StringBuilder sb = new StringBuilder();
            // Each exchange contributes the text after its first colon, quoted, e.g. "x:went" adds
            // "\b\Qwent\E\b|". Without a colon, indexOf gives -1 and the whole string is used.
            for (String exchange : exchanges) {
                if (!TextUtils.isEmpty(exchange))
                    sb.append("\\b" + Pattern.quote(exchange.substring(exchange.indexOf(":") + 1)) + "\\b|");
            }
            // The headword is the last alternative, e.g. forms "x:went" and word "go" give
            // "\b\Qwent\E\b|\b\Qgo\E\b", matched case-insensitively.
            sb.append("\\b" + Pattern.quote(word) + "\\b");

            Pattern pattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Only the earliest match in the sentence is bolded and coloured, whichever word form
            // it is.
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.sentence_key_word_color)),
                        start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            sentenceEnglishView.setText(builder);
            // The sentence id and translation data are handed to the view along with the text.
            sentenceEnglishView.setSentenceId(sentence.sid);
            sentenceEnglishView.setTrans(sentence.trans);
            sentenceChineseView.setText(sentence.getInterpret());
        } else {
            // With no sentence, both views get a single space, and the id and translation data are
            // cleared.
            sentenceEnglishView.setText(" ");
            sentenceEnglishView.setSentenceId("");
            sentenceEnglishView.setTrans(null);
            sentenceChineseView.setText(" ");
        }
    }

    private void startSentenceSpeaking() {
        if (sentenceEnglishView != null) {
            sentenceEnglishView.startReading();
        }
    }

    private void stopSentenceSpeaking() {
        if (sentenceEnglishView != null) {
            sentenceEnglishView.stopReading();
        }
    }

    private void updateSentenceProgress(long current) {
        if (sentenceEnglishView != null) {
            sentenceEnglishView.updateProgress(current);
        }
    }

    public void onEventMainThread(TrackChangeEvent event) {
        // A track change redraws the word and its sentence for whichever layout is visible.
        showWord(event.word);
    }

    public void onEventMainThread(PauseEvent event) {
        // Pausing swaps the button to the play icon.
        showPlayIcon();
    }

    public void onEventMainThread(NotificationEvent event) {
        // This event switches the button to the pause icon and, in sentence mode, starts reading
        // the sentence text.
        showPauseIcon();
        if (MediaPlayerManager.getInstance().getSourceType() == SourceType.SENTENCE) {
            startSentenceSpeaking();
        }
    }

    public void onEventMainThread(ProgressEvent event) {
        SourceType sourceType = MediaPlayerManager.getInstance().getSourceType();
        // Progress is forwarded only in sentence mode, where the sentence view follows the audio
        // position.
        if (sourceType == SourceType.SENTENCE) {
            updateSentenceProgress((long) event.progress);
        }
    }

    public void onEventMainThread(SourceChangedEvent event) {
        // Sentence mode shows only the sentence layout; every other source shows only the word
        // layout.
        if (event.sourceType == SourceType.SENTENCE) {
            wordLayout.setVisibility(View.GONE);
            sentenceLayout.setVisibility(View.VISIBLE);
        } else {
            wordLayout.setVisibility(View.VISIBLE);
            sentenceLayout.setVisibility(View.GONE);
        }
        // The loop icon is refreshed each time the source changes, showing how many of the loop's
        // plays are done.
        showLoopTimes(event.loopTimes, event.currentTimes);
    }

    public void onEventMainThread(SentenceUpdateEvent event) {
        SourceType sourceType = MediaPlayerManager.getInstance().getSourceType();
        if (sourceType == SourceType.SENTENCE) {
            // In sentence mode the sentence reading stops when the sentence changes.
            stopSentenceSpeaking();
        }
        // This is the only place follow-up pages are fetched: once per sentence update near the
        // end of the loaded list.
        if (shouldLoadMore()) {
            loadMoreWords();
        }
    }

    public void onEventMainThread(CloseEvent event) {
        // The check avoids calling finish a second time if the screen is already closing.
        if (!isFinishing()) {
            finish();
        }
    }
}
