/*
 * Shows one chapter's dialogue lines while its media downloads, then lets the learner start the
 * scene. The chapter id arrives in the intent; onPostCreate fetches the chapter, and handleChapter
 * binds the dialogue list and hands the chapter to the shared ResourcePreloader. Progress reports
 * drive the bar animation, and at 100 the bar becomes clickable. While resumed, the activity is
 * also on the EventBus, so word-search events run a local dictionary lookup and show the result in
 * a dialog. Network and lookup subscriptions share one CompositeDisposable, which is created in
 * initViews, so that must run before onPostCreate; it is disposed in onDestroy.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldarel.permission.PermissionRequester;
import com.zaldarel.permission.PermissionResult;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.SearchWordEvent;
import com.zaldarel.foreigners.data.bean.ChapterDialogue;
import com.zaldarel.foreigners.data.bean.CourseChapter;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.module.learn.VideoActivity;
import com.zaldarel.foreigners.module.learn.ResourcePreloader;
import com.zaldarel.foreigners.module.main.SearchResultDialogs;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ChapterRespData;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.ProgressBarAnimation;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one chapter's dialogue and preloads its media through ResourcePreloader. When preload
 * reports 100, the progress bar turns into a start button that opens SceneCourseActivity once
 * record-audio permission is granted.
 */
public class SceneCoursePreloadActivity extends NewBaseActivity {

    /**
     * Intent extra key under which callers pass the chapter id read in onPreCreate.
     */
    public static final String chapterIdKey = "CHAPTER_ID_KEY";

    private String chapterId;

    private TitleView titleView;

    private TextView sceneIntroduceView;

    private ProgressBar preloadProgressBar;

    private TextView preloadProgressContent;

    private TextView startContentView;

    private RecyclerView dialogueRecyclerView;
    private DialogueAdapter2 dialogueAdapter;

    private CourseChapter chapter;

    private ProgressBarAnimation progressAnimation;

    private ObjectAnimator alphaAnimator;

    /**
     * Last value reported by the preloader, kept so onResume can catch the bar up to it.
     */
    private int progress;
    /**
     * Registered on the singleton preloader in startPreload; each report animates from what the
     * bar shows now to the new value.
     */
    private ResourcePreloader.ProgressListener progressListener = new ResourcePreloader.ProgressListener() {
        @Override
        public void onProgress(int progress) {
            SceneCoursePreloadActivity.this.progress = progress;
            updateProgress(preloadProgressBar.getProgress(), progress);
            if (progress >= 100) {
                showStartButton();
            }
        }
    };

    /**
     * Holds the chapter request and word lookups so onDestroy can stop them together.
     */
    private CompositeDisposable disposables;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_preload;
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        chapterId = getIntent().getStringExtra(chapterIdKey);
        if (TextUtils.isEmpty(chapterId)) {
        }
    }

    @Override
    protected void initViews() {
        disposables = new CompositeDisposable();

        titleView = (TitleView) findViewById(R.id.title_view);
        // A fully transparent color, so the title bar shows the screen background behind it.
        titleView.setTitleBackground(Color.parseColor("#00000000"));
        titleView.setDivideShow(false);

        sceneIntroduceView = (TextView) findViewById(R.id.scene_introduce);

        preloadProgressBar = (ProgressBar) findViewById(R.id.preload_progress_bar);
        // The bar also acts as the start button, so it stays unclickable until preload reaches
        // 100.
        preloadProgressBar.setClickable(false);
        progressAnimation = new ProgressBarAnimation(preloadProgressBar);
        preloadProgressContent = (TextView) findViewById(R.id.preload_progress_content);
        startContentView = (TextView) findViewById(R.id.start_content);

        dialogueRecyclerView = (RecyclerView) findViewById(R.id.dialogue_recycler_view);
        dialogueRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        dialogueAdapter = new DialogueAdapter2(activity);
        dialogueRecyclerView.setAdapter(dialogueAdapter);


        preloadProgressBar.setOnClickListener(this);

        // Defaults to false, so the intro view is shown until the user taps it once.
        Boolean clicked = (Boolean) PreferenceUtil.get(ForeignersApp.instance, "scene_introduce_clicked_key", false);
        if (clicked) {
            sceneIntroduceView.setVisibility(View.GONE);
        } else {
            sceneIntroduceView.setVisibility(View.VISIBLE);
            sceneIntroduceView.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so search events are handled only while this screen is in
        // the foreground.
        EventBus.getDefault().register(this, 0);
        // Catches up on progress the bar does not yet show, e.g. stored 80 while the bar reads 40
        // animates 40 to 80, and shows the start button if 100 was already reached.
        if (progress > preloadProgressBar.getProgress()) {
            updateProgress(preloadProgressBar.getProgress(), progress);
            if (progress >= 100) {
                showStartButton();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also releases a lookup still in flight so its callbacks do not reach a destroyed
        // activity.
        disposables.dispose();
        // The preloader is a shared singleton, so leaving the screen stops every pending download,
        // not just this chapter's.
        ResourcePreloader.getInstance().cancelAll();
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // Reachable only after showStartButton made the bar clickable; the pulsing label is
            // stopped before asking for the permission.
            case R.id.preload_progress_bar:
                if (alphaAnimator != null && alphaAnimator.isRunning()) {
                    alphaAnimator.cancel();
                }
                if (chapter != null) {
                    requestRecordPermission();
                }
                break;
            case R.id.scene_introduce:
                // Saving the flag first keeps the intro hidden on later visits even if the video
                // screen is left at once.
                PreferenceUtil.put(ForeignersApp.instance, "scene_introduce_clicked_key", true);
                sceneIntroduceView.setVisibility(View.GONE);
                Intent videoIntent = new Intent(activity, VideoActivity.class);
                videoIntent.putExtra("video_url_key", "http://cdn.media.example/wordbook/video/2019/0817/special.mp4");
                videoIntent.putExtra("video_cover_url_key", "http://cdn.media.example/wordbook/video/2019/0817/special.jpg");
                startActivity(videoIntent);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void requestRecordPermission() {
        // Only one permission is requested, so one result arrives; on grant the chapter object is
        // passed on and this screen is finished so back does not return to it, on denial a long
        // toast is shown.
        new PermissionRequester(this)
                .requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<PermissionResult>() {
                    @Override
                    public void accept(PermissionResult result) throws Exception {
                        if (result.granted) {
                            Intent intent = new Intent(activity, SceneCourseActivity.class);
                            intent.putExtra("CHAPTER_KEY", chapter);
                            startActivity(intent);
                            finish();
                        } else {
                            Toasts.showLong("请打开录音权限");
                        }
                    }
                });
    }

    /**
     * Non-aside entries are kept in their order, e.g. five lines with two asides give three rows.
     */
    private void bindChapter() {
        if (chapter == null) {
            return;
        }
        titleView.setTitleCenterContent(chapter.name);

        List<ChapterDialogue> dialogueContents = new ArrayList<>();
        if (chapter != null && chapter.dialogueList != null) {
            for (ChapterDialogue dialogue : chapter.dialogueList) {
                if (!dialogue.aside) {
                    dialogueContents.add(dialogue);
                }
            }
        }
        dialogueAdapter.setDialogues(dialogueContents);
    }

    /**
     * The listener is set on the singleton before the download starts so the first reports already
     * reach this activity; the bar is reset to its unclickable, percent-showing state.
     */
    private void startPreload() {
        if (chapter == null) {
            return;
        }
        preloadProgressBar.setClickable(false);
        startContentView.setVisibility(View.GONE);
        preloadProgressContent.setVisibility(View.VISIBLE);
        ResourcePreloader.getInstance().setProgressListener(progressListener);
        ResourcePreloader.getInstance().downloadChapter(chapter);
    }

    /**
     * Cancels a running fill animation before starting a new range, so rapid reports do not stack
     * animations on the bar.
     */
    private void updateProgress(int from, int to) {
        if (progressAnimation != null) {
            progressAnimation.cancel();
        }
        progressAnimation.setProgressRange(from, to);
        preloadProgressBar.startAnimation(progressAnimation);
    }

    private void showStartButton() {
        preloadProgressBar.setClickable(true);
        startContentView.setVisibility(View.VISIBLE);
        preloadProgressContent.setVisibility(View.GONE);
        startAlphaAnimation();
    }

    /**
     * Built once and reused; it pulses the label's alpha from 0.9 to 0.2 and back, 1200 ms each
     * way, until cancelled. The isRunning check keeps a second call, e.g. from both the listener
     * and onResume at 100, from restarting it.
     */
    private void startAlphaAnimation() {
        if (alphaAnimator == null) {
            alphaAnimator = ObjectAnimator.ofFloat(startContentView, "alpha", 0.9f, 0.2f);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
            alphaAnimator.setDuration(1200);
        }
        if (!alphaAnimator.isRunning()) {
            alphaAnimator.start();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // The request runs on an IO thread and its results come back on the main thread, where the
        // views are touched.
        ForeignersApiService.INSTANCE.getChapterDialogue(chapterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChapterRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added to the composite so onDestroy can cancel the request; the loading
                        // indicator shows until onNext, onError or onComplete hides it.
                        disposables.add(d);
                        showLoading(true);
                    }

                    @Override
                    public void onNext(ChapterRespData respData) {
                        handleChapter(respData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }

    /**
     * A null response leaves chapter unset, so nothing is bound, no preload starts and the bar
     * never becomes clickable.
     */
    void handleChapter(ChapterRespData respData) {
        showLoading(false);
        if (respData != null) {
            chapter = respData.chapter;
            bindChapter();
            startPreload();
        }
    }

    /**
     * The most recent word asked for; handleTable compares incoming results against it.
     */
    String searchWord;

    /**
     * Looks the word up in the local repository off the main thread; a failed lookup posts a
     * cancel event instead of showing anything.
     */
    void searchWord(String word, String source) {
        this.searchWord = word;

        WordRepository.getInstance()
                .queryWord(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WordTable>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(WordTable word) {
                        handleTable(word);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        cancelSearch();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Shows the result only if it still matches the most recently searched word
    void handleTable(WordTable word) {
        // Case is ignored, so a result named "Apple" matches a search for "apple".
        if (!searchWord.equalsIgnoreCase(word.name)) {
            cancelSearch();
            return;
        }
        showWordDialog(word);
    }

    /**
     * A null result is ignored; closing the dialog posts a cancel event so listeners know the
     * search is over.
     */
    public void showWordDialog(final WordTable word) {
        if (word == null) {
            return;
        }
        SearchResultDialogs.show(activity, word,
          new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                  cancelSearch();
              }
          });
    }

    /**
     * This activity's own handler acts only on SEARCH_START, so the cancel event it posts here is
     * ignored by it.
     */
    public void cancelSearch() {
        SearchWordEvent event = new SearchWordEvent(SearchWordEvent.SearchWordAction.SEARCH_CANCEL);
        EventBus.getDefault().post(event);
    }

    /**
     * Called by EventBus on a background thread because of its method name; only start actions
     * with a non-empty word trigger a lookup.
     */
    public void onEventBackgroundThread(SearchWordEvent event) {
        String word = event.getWord();
        String source = String.valueOf(event.getCount());

        if (SearchWordEvent.SearchWordAction.SEARCH_START == event.getAction()
                && !TextUtils.isEmpty(word)) {
            searchWord(word, source);
        }
    }
}
