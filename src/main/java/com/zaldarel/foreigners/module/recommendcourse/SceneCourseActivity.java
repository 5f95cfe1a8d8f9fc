/*
 * Runs a scene lesson: a chapter video plays beside a growing list of dialogue lines, and the
 * video pauses so the learner can hear an example and record lines whose talker.l_r is 2. On each
 * progress tick, videoProgressListener maps the playback time to a dialogue index. Entering a new
 * index either appends the line to the list or prepares it, which pauses the video, shows the
 * score panel and plays the line's audio. Score results come back through readScoreListener and,
 * after one second via messageHandler, either re-prepare the same line or resume the video.
 * Dragging the list or leaving the activity sets the shared paused flag, which blocks playback and
 * status updates until onContinue clears it and seeks to the first visible line.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioManager;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.ChapterDialogue;
import com.zaldarel.foreigners.data.bean.CourseChapter;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.VideoActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.FileNameUtil;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.video.SceneVideoPlayer;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.widget.ProgressMarkView;
import com.zaldarel.foreigners.widget.SceneReadingScoreView;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 情景课程界面
 */
public class SceneCourseActivity extends NewBaseActivity {

    private SceneVideoPlayer videoPlayer;
    private ImageView closeButton;
    private TextView translateView;
    private TextView introduceView;
    private SceneReadingScoreView scoreView;
    private ProgressBar progressBar;
    private ProgressMarkView progressMarkView;
    private LinearLayout dialogueStartLine;
    private RecyclerView recyclerView;
    private DialogueAdapter dialogueAdapter;
    private View videoMask;

    private HeaderFooterAdapter headerFooterAdapter;
    private PlaceholderFooterView footerView;
    private LinearLayoutManager layoutManager;

    /**
     * Last currentPosition in milliseconds from the progress callback; onScoring passes it to
     * pauseForReading to decide whether the video may run while scoring.
     */
    private int playbackPosition; //当前播放时间
    /**
     * -1 means no line has been entered yet. Without a pending seek, the progress callback only
     * enters an index greater than this one, so each line is entered once per forward pass.
     */
    private int currentIndex = -1; //当前句子索引
    /**
     * Set by a drag or by onPause. While true, playVideo, prepareDialogue and updateDialogueScore
     * return early, and only onContinue clears it.
     */
    private boolean paused; // 是否暂停
    /**
     * Set by onContinue so that the line at the seek target is entered again even though its index
     * is not greater than currentIndex.
     */
    private boolean seekPending; // seek 后下一次进度回调强制进入当前句

    /**
     * Read from the intent extra in onPreCreate; the activity finishes when it or its dialogueList
     * is null.
     */
    private CourseChapter chapter;
    public static final String CHAPTER_KEY_EXTRA = "CHAPTER_KEY";
    /**
     * The chapter's full line list. The list shown in recyclerView only grows as lines are
     * reached, so adapter indices match indices here.
     */
    private List<ChapterDialogue> dialogueList;
    private ChapterDialogue currentDialogue;

    /**
     * Created on first use and reused, so that isRunning can stop the animation from being started
     * twice.
     */
    private AnimatorSet pulseAnimator;

    // 首个可见项不透明, 其余项半透明
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Footer positions fall inside this range too. For example, with first=3 and last=6,
            // item 3 gets alpha 1.0 and items 4 to 6 get 0.6.
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int i = first; i <= last; i++) {
                if (i == first) {
                    layoutManager.findViewByPosition(i).setAlpha(1.0f);
                } else {
                    layoutManager.findViewByPosition(i).setAlpha(0.6f);
                }
            }
        }
    };

    // 音频播放回调
    private AudioPlayer.AudioCallback audioListener = new AudioPlayer.AudioCallback() {
        @Override
        public void onComplete() {
            // 40 is the same pass mark that onScore uses. A line that must be read and has not
            // passed waits for a recording instead of resuming the video.
            if (currentDialogue.need_speak && currentDialogue.score < 40) {
                // 需要跟读且未及格, 提示录音
                scoreView.stopExampleAnim();
                scoreView.showRecordHint();
            } else {
                // 无需跟读或已及格, 继续播放视频
                playVideo();
            }
        }

        @Override
        public void onStart() {
            // 播放读音示例
            scoreView.startExampleAnim();
            // Marks the current line as playing its example in the list; updateDialogueScore
            // ignores this while paused.
            updateDialogueStatus(currentIndex, currentDialogue, DialogueReadStatus.PLAY_EXAMPLE);
        }

        @Override
        public void onError(int code) {}

        @Override
        public void onProgress(long millis) {}

        @Override
        public void onPause() {}

        @Override
        public void onStop() {}
    };

    // 滚动时暂停视频
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_MOVE is handled. Returning false leaves every event to the RecyclerView,
            // so the list still scrolls.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The start-line marker and the continue button are shown on every move; the
                    // steps below run only once per pause.
                    if (dialogueStartLine != null && dialogueStartLine.getVisibility() == View.GONE) {
                        dialogueStartLine.setVisibility(View.VISIBLE);
                    }
                    scoreView.showContinueButton();
                    if (paused) return false;

                    // This must run before paused becomes true, because updateDialogueScore
                    // ignores all calls while paused.
                    resetCurrentDialogue(); // 重置当前评分状态
                    pauseVideo();
                    stopSpeechAudio();
                    // Resumes AudioManager playback, which onRecordStart and onPause pause.
                    resumeAudio();
                    paused = true;
                    break;
            }
            return false;
        }
    };

    // 视频播放完成回调
    private EmptyLogger videoCallback = new EmptyLogger() {
        @Override
        public void k(String s, Object... objects) {
            // Hands the same chapter on to SceneCompleteActivity and closes this screen.
            Intent intent = new Intent(activity, SceneCompleteActivity.class);
            intent.putExtra(CHAPTER_KEY_EXTRA, chapter);
            startActivity(intent);
            finish();
        }
    };

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 re-prepares the current line after a failed score. 2 resumes the video after a
            // pass. 3 appends a line that showDialogueAt delayed, with its index in arg1 and the
            // line in obj.
            switch (msg.what) {
                case 1:
                    prepareDialogue(currentDialogue);
                    break;
                case 2:
                    playVideo();
                    break;
                case 3:
                    int totalPosition = msg.arg1;
                    ChapterDialogue dialogue = (ChapterDialogue) msg.obj;
                    resetDialogue(totalPosition, dialogue);
                    break;
            }
        }
    };

    // 视频播放监听
    private com.shuyu.gsyvideoplayer.g.d videoProgressListener = new com.shuyu.gsyvideoplayer.g.d() {
        @Override
        public void a(int progress, int secProgress, int currentPosition, int duration) {
            // progress drives the bar, and currentPosition (in milliseconds) drives the dialogue
            // logic.
            playbackPosition = currentPosition;
            progressBar.setProgress(progress);
            int position = findDialoguePosition(currentPosition);

            // Checked on every tick, before the entry test, so a reading line can pause the video
            // near its end even after it was entered.
            pauseBeforeSpeaking(position, currentPosition);

            boolean canEnterDialogue = false;
            if (seekPending) {
                seekPending = false;
                canEnterDialogue = true;
            } else {
                if (position > currentIndex) {
                    canEnterDialogue = true;
                }
            }

            // position is -1 before the first line's begin, and nothing is entered then.
            if (position < 0 || position >= dialogueList.size() || !canEnterDialogue) return;

            // 进入某一句
            currentIndex = position;
            currentDialogue = dialogueList.get(currentIndex);
            showDialogueAt(currentIndex, currentDialogue);
        }
    };

    private SceneReadingScoreView.ReadScoreListener readScoreListener = new SceneReadingScoreView.ReadScoreListener() {
        @Override
        public void onRecordStart() {
            // Stops any example audio and pauses the chapter audio so that neither plays during
            // recording.
            stopSpeechAudio();
            pauseAudio();
            updateDialogueStatus(currentIndex, currentDialogue, DialogueReadStatus.RECORDING);
        }

        @Override
        public void onScoring() {
            scoreView.hideReadPanel();
            // For a long line that has not yet ended, the video runs on while scoring; resumeAudio
            // restarts the chapter audio paused at record start.
            pauseForReading(currentIndex, playbackPosition);
            resumeAudio();
            updateDialogueStatus(currentIndex, currentDialogue, DialogueReadStatus.SCORING);
        }

        @Override
        public void onScore(int score) {
            updateDialogueStatus(currentIndex, currentDialogue, DialogueReadStatus.FAILED);
            // A failed score re-prepares the same line after 1000 ms, which replays the example
            // and shows the read panel again.
            if (score < 40) { // 不及格, 重新进入该句
                updateDialogueStatus(currentIndex, currentDialogue, DialogueReadStatus.FAILED);
                messageHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Only a pass stores the new score, and the video resumes after 1000 ms.
                updateDialogueScore(currentIndex, currentDialogue, DialogueReadStatus.SUCCESS, score);
                messageHandler.sendEmptyMessageDelayed(2, 1000);
            }
        }

        @Override
        public void onContinue() {
            scoreView.hideReadPanel();
            paused = false;
            seekPending = true;
            // The first visible line becomes the new starting point. An empty or header position
            // gives no dialogue, and playback then restarts from 0 with no line entered.
            currentIndex = layoutManager.findFirstVisibleItemPosition();
            currentDialogue = dialogueAdapter.getDialogue(currentIndex);
            if (currentIndex < 0 || currentDialogue == null) {
                currentIndex = -1;
                if (dialogueStartLine.getVisibility() == View.VISIBLE) dialogueStartLine.setVisibility(View.GONE);
                seekVideo(0);
                playVideo();
                return;
            }
            // The visible start line means the list was dragged, so the chosen line's earlier
            // status and score are cleared before replay.
            if (dialogueStartLine.getVisibility() == View.VISIBLE) {
                dialogueStartLine.setVisibility(View.GONE);
                currentDialogue.readStatus = DialogueReadStatus.INIT;
                currentDialogue.score = 0;
                dialogueAdapter.replaceDialogue(currentIndex, currentDialogue);
                headerFooterAdapter.notifyItemChanged(currentIndex);
            }
            // Example: with 6 listed items and currentIndex 2, 5 > 2, so removeDialoguesFrom(2)
            // trims the list and showDialogueAt appends the lines again as the video replays.
            if (dialogueAdapter.getItemCount() - 1 > currentIndex) {
                dialogueAdapter.removeDialoguesFrom(currentIndex);
                headerFooterAdapter.notifyDataSetChanged();
            }
            if (currentDialogue != null) {
                recyclerView.smoothScrollToPosition(currentIndex);
                // begin is in seconds and the player seeks in milliseconds, so 3.5 becomes 3500.
                seekVideo((long) (currentDialogue.begin * 1000));
                playVideo();
            } else {
                startVideo(false);
            }

        }

        @Override
        public void onAccuracy(int sceneReadLogId, int accuracy) {
            // The report runs on an IO thread; every result and error is ignored.
            ForeignersApiService.INSTANCE.reportDialogueScore(sceneReadLogId, accuracy)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(RespData voidRespData) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sence_course;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Chapter audio is paused on every pause; the rest runs only if no drag has already paused
        // the lesson.
        pauseAudio();
        if (paused) return;

        scoreView.showContinueButton();
        // Like the drag path, this resets the line before paused is set, since updateDialogueScore
        // ignores calls while paused.
        resetCurrentDialogue(); // 重置当前评分状态
        stopSpeechAudio();
        pauseVideo();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed messages (1, 2 or 3) so they cannot act after destruction.
        messageHandler.removeCallbacksAndMessages(null);
        releaseAudio();
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        this.chapter = (CourseChapter) getIntent().getSerializableExtra(CHAPTER_KEY_EXTRA);
        if (chapter == null) {
            finish();
            return;
        }

        this.dialogueList = chapter.dialogueList;
        if (dialogueList == null) {
            finish();
            return;
        }
    }

    @Override
    protected void initViews() {
        closeButton = findViewById(R.id.close);
        translateView = findViewById(R.id.translate);
        introduceView = findViewById(R.id.scene_introduce);
        videoPlayer = findViewById(R.id.video_view);
        // Player controls are hidden, and videoCallback and videoProgressListener are registered
        // as the two hooks this activity uses.
        videoPlayer.setHidePlayBtn(true); // 隐藏视频基本控件
        videoPlayer.setVideoAllCallBack(videoCallback);
        videoPlayer.setGSYVideoProgressListener(videoProgressListener);

        // 拦截视频播放区域点击
        videoMask = findViewById(R.id.video_mask);
        // Consumes every touch on the video area so the player itself never receives taps.
        videoMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        progressBar = findViewById(R.id.progress_bar);
        progressMarkView = findViewById(R.id.progress_bar_mark);
        dialogueStartLine = findViewById(R.id.dialogue_start_line);
        recyclerView = findViewById(R.id.recycler_view);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, the frequent notifyItemChanged calls redraw items without a
        // cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        
        // 平滑滚动时将目标项对齐到顶部
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                TopLinearSmoothScroller smoothScroller = new TopLinearSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The plain adapter is set first and then replaced by the wrapper in setupAdapters; since
        // the wrapper has only a footer, positions in both stay the same.
        dialogueAdapter = new DialogueAdapter(activity);
        recyclerView.setAdapter(dialogueAdapter);
        dialogueAdapter.setShowTranslation(false);
        recyclerView.setOnTouchListener(touchListener);
        recyclerView.addOnScrollListener(scrollListener);
        setupAdapters();

        scoreView = findViewById(R.id.scene_reading_score_view);
        scoreView.setActivity(this);
        scoreView.setReadScoreListener(readScoreListener);

        // Matches setShowTranslation(false) above: the label offers to show translations.
        setTranslationVisible(true);

        closeButton.setOnClickListener(this);
        translateView.setOnClickListener(this);
        // The introduction view stays visible and clickable until it has been clicked once, which
        // is stored under scene_introduce_clicked_key.
        Boolean isClicked = (Boolean) PreferenceUtil.get(ForeignersApp.appContext, "scene_introduce_clicked_key", Boolean.valueOf(false));
        if (isClicked) {
            introduceView.setVisibility(View.GONE);
        } else {
            introduceView.setVisibility(View.VISIBLE);
            introduceView.setOnClickListener(this);
        }
    }

    @Override
    protected void onPostCreate() {
        // Marks are set before the video starts, so the bar shows every reading point from the
        // first frame.
        setProgressMarks();
        setupVideo();
    }

    private void setProgressMarks() {
        List<Double> marks = new ArrayList<>();
        for (int i = 0; i < dialogueList.size(); i++) {
            ChapterDialogue dialogue = dialogueList.get(i);
            if (dialogue == null || dialogue.talker.l_r != 2 || !dialogue.need_speak) continue;
            // Both values use the same unit, so a line beginning at 12.5 in a chapter of duration
            // 50 gives a mark at 0.25.
            marks.add(dialogue.begin / this.chapter.duration);
        }

        progressMarkView.setMarks(marks);
    }

    /**
     * 视频显示到某一句
     * @param index 句子位置
     */
    private void showDialogueAt(int index, ChapterDialogue dialogue) {
        // An index past the listed items is a line not yet shown, so it is appended instead of
        // being refreshed.
        if (index > dialogueAdapter.getItemCount() - 1) {
            if (dialogue.talker.l_r == 2) {
                pauseVideo();
                startPulseAnimation();

                Message message = new Message();
                message.what = 3;
                message.arg1 = index;
                message.obj = dialogue;

                messageHandler.sendMessageDelayed(message, 1500);
            } else {
                resetDialogue(index, dialogue);
            }
            return;
        }

        // Scrolls only forward; a line at or above the first visible item is left where it is.
        if (index > layoutManager.findFirstVisibleItemPosition()) {
            recyclerView.smoothScrollToPosition(index);
        }
        prepareDialogue(dialogue);
        refreshDialogueStatus(index, dialogue);
    }

    private void resetDialogue(int index, ChapterDialogue dialogue) {
        // A newly appended line starts with no status and score, even if it was read in an earlier
        // pass.
        dialogue.readStatus = DialogueReadStatus.INIT;
        dialogue.score = 0;
        dialogueAdapter.addDialogue(dialogue);
        // Notifies by the given index, which equals the new item's position when lines are
        // appended in order.
        headerFooterAdapter.notifyItemChanged(index);
        recyclerView.smoothScrollToPosition(index);
        prepareDialogue(dialogue);
    }

    private void refreshDialogueStatus(int index, ChapterDialogue dialogue) {
        if (dialogue == null) return;
        updateDialogueStatus(index, dialogue, dialogue.readStatus);
    }

    private void updateDialogueStatus(int index, ChapterDialogue dialogue, DialogueReadStatus readStatus) {
        if (dialogue == null) return;
        updateDialogueScore(index, dialogue, readStatus, dialogue.score);
    }

    private void updateDialogueScore(int index, ChapterDialogue dialogue, DialogueReadStatus readStatus, int score) {
        // Lines whose talker.l_r is not 2 keep their status, and every change is dropped while
        // paused.
        if (paused || dialogue == null || dialogue.talker.l_r != 2) return;
        dialogue.readStatus = readStatus;
        dialogue.score = score;
        dialogueAdapter.replaceDialogue(index, dialogue);
        headerFooterAdapter.notifyItemChanged(index);
    }

    private void prepareDialogue(final ChapterDialogue dialogue) {
        if (paused) {
            return;
        }
        scoreView.setChapterDialogue(dialogue);
        // A reading line stops the video and plays its example audio, and audioListener decides
        // what follows. Any other line hides the panel and lets the video run.
        if (dialogue.talker.l_r == 2) {
            pauseVideo();
            startPulseAnimation();
            scoreView.showReadPanel();
            playSpeechAudio(dialogue.audiourl);
        } else {
            scoreView.hideReadPanel();
            playVideo();
        }
    }

    private void pauseBeforeSpeaking(int position, int currentPosition) {
        if (position < 0 || position >= dialogueList.size()) return;
        ChapterDialogue dialogue = dialogueList.get(position);
        // Example: a line ending at 8.2 s with the next one beginning at 8.5 s leaves a 300 ms
        // gap, so interval is 500 and the pause comes at 7700 ms instead of 8200 ms.
        int interval = 0;
        int nextIndex = position + 1;
        if (nextIndex < dialogueList.size()) {
            ChapterDialogue nextDialogue = dialogueList.get(nextIndex);
            // 与下一句间隔过短时提前 500 毫秒暂停
            if (nextDialogue.begin * 1000 - dialogue.end * 1000 < 500) {
                interval = 500;
            }
        }
        // 用户需跟读的句子即将结束时暂停视频
        if (dialogue.talker.l_r == 2
                && dialogue.end * 1000 - interval <= currentPosition
                && dialogue.score <= 0) {
            pauseVideo();
            startPulseAnimation();
        }
    }

    private void pauseForReading(int position, int currentPosition) {
        if (position < 0 || position >= dialogueList.size()) return;
        ChapterDialogue dialogue = dialogueList.get(position);

        // Example: begin 3.0 and end 5.0 last 2000 ms, which is more than 1500. At position 4000,
        // below 5000, the video resumes while scoring; shorter or finished lines stay paused.
        if (dialogue.talker.l_r == 2
                && dialogue.end * 1000 > currentPosition
                && dialogue.end * 1000 - dialogue.begin * 1000 > 1500) {
            playVideo();
        }
    }

    private void resetCurrentDialogue() {
        // A COMPLETE status is kept; any other status returns to INIT.
        if (currentDialogue != null && currentDialogue.readStatus != DialogueReadStatus.COMPLETE) {
            updateDialogueStatus(currentIndex, currentDialogue, DialogueReadStatus.INIT);
        }
    }

    private void setupVideo() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String videoUrl = this.chapter.videourl;
        String thumbUrl = this.chapter.thumbnailurl;
        // An empty video URL closes the screen.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            ImageLoader.load(activity, thumbUrl, imageView);
        }
        videoPlayer.setUrls(videoUrl);
        videoPlayer.setThumbImageView(imageView);
        // The video is started without looping, and the chapter audio starts alongside it.
        startVideo(false);
        playChapterAudio();
    }

    public void startVideo(boolean isLoop) {
        if (videoPlayer != null) {
            videoPlayer.setLooping(isLoop);
            videoPlayer.resumeCachedPlay();
        }
    }

    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pauseVideo();
        }
    }

    public void playVideo () {
        // Does nothing while paused, so delayed messages and audio callbacks cannot restart a
        // paused lesson; resuming also ends the pulse.
        if (paused) return;
        if (videoPlayer != null) {
            videoPlayer.resumeVideo();
        }
        stopPulseAnimation();
    }

    public void playChapterAudio() {
        // A copy in the app's cache directory, named after the URL's file name, is played if it
        // exists; otherwise the URL itself is passed to AudioManager.
        String audioName = FileNameUtil.getFileName(chapter.audiourl);
        File sd = new File(AppPaths.getDirPath(ForeignersApp.appContext, "/cache/") + audioName);
        if (sd.exists()) {
            AudioManager.getInstance().play(sd.getAbsolutePath());
        } else {
            AudioManager.getInstance().play(chapter.audiourl);
        }
    }

    public void pauseAudio() { AudioManager.getInstance().pause(); }

    public void resumeAudio() { AudioManager.getInstance().resume(); }

    public void releaseAudio() { AudioManager.getInstance().release(); }

    public void seekVideo(long milliseconds) {
        if (videoPlayer != null) {
            videoPlayer.seekTo(milliseconds);
        }
    }

    private void playSpeechAudio(String url) {
        if (TextUtils.isEmpty(url)) return;
        // Lines without an audio URL play nothing, so audioListener is not called and the video
        // stays paused.
        AudioPlayer.getInstance(audioListener).play(url, 1);
    }

    private void stopSpeechAudio() {
        AudioPlayer.getInstance(audioListener).stop();
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.translate:
                // The label names the action, not the state: turning translations on sets it to
                // 隐藏翻译, and turning them off sets it to 显示翻译.
                boolean ifTranslate = !dialogueAdapter.isShowTranslation();
                setTranslationVisible(!ifTranslate);
                dialogueAdapter.setShowTranslation(ifTranslate);
                headerFooterAdapter.notifyDataSetChanged();
                break;
            case R.id.scene_introduce:
                // Stored so that initViews hides the introduction next time, before the
                // introduction video opens.
                PreferenceUtil.put(ForeignersApp.appContext, "scene_introduce_clicked_key", Boolean.valueOf(true));
                introduceView.setVisibility(View.GONE);
                Intent intent = new Intent(activity, VideoActivity.class);
                intent.putExtra("video_url_key", "http://cdn.media.example/wordbook/video/2019/0817/special.mp4");
                intent.putExtra("video_cover_url_key", "http://cdn.media.example/wordbook/video/2019/0817/special.jpg");
                startActivity(intent);
                break;
        }
    }

    private void setTranslationVisible(boolean ifTranslate) {
        if (ifTranslate) {
            translateView.setText("显示翻译");
        } else {
            translateView.setText("隐藏翻译");
        }
    }

    private void startPulseAnimation() {
        if (pulseAnimator == null) pulseAnimator = new AnimatorSet();
        // A running set is left alone, so repeated calls do not stack. Otherwise both axes scale
        // from 1.0 to 1.1 over 2500 ms, reversing without end.
        if (!pulseAnimator.isRunning()) {
            List<Animator> animators = new ArrayList<>();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(videoPlayer, "scaleX", 1.0f, 1.1f).setDuration(2500);
            scaleX.setRepeatCount(Animation.INFINITE);
            scaleX.setRepeatMode(Animation.REVERSE);
            animators.add(scaleX);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(videoPlayer, "scaleY", 1.0f, 1.1f).setDuration(2500);
            scaleY.setRepeatCount(Animation.INFINITE);
            scaleY.setRepeatMode(Animation.REVERSE);
            animators.add(scaleY);
            pulseAnimator.playTogether(animators);
            pulseAnimator.start();
        }
    }

    private void stopPulseAnimation() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            // cancel leaves the scale at a value between steps, so both axes are set back to 1.0.
            pulseAnimator.cancel();
            if (videoPlayer != null) {
                videoPlayer.setScaleX(1.0f);
                videoPlayer.setScaleY(1.0f);
            }
        }
    }

    private void setupAdapters() {
        // Adds a placeholder footer and only a footer, so dialogue positions in the wrapper match
        // DialogueAdapter positions.
        headerFooterAdapter = new HeaderFooterAdapter<>(dialogueAdapter);
        footerView = new PlaceholderFooterView(activity);
        headerFooterAdapter.addFooterView(footerView);
        recyclerView.setAdapter(headerFooterAdapter);
    }

    /**
     * 找到当前播放时间之前的最近的一句
     * @param currentPosition 当前播放时间
     * @return dialogue index
     */
    private int findDialoguePosition(long currentPosition) {
        int position = -1;
        // Scans from the end, so the result is the last line whose begin is at or before the
        // position. Example: with begins 0, 2.5 and 6 s at 4000 ms it returns 1, and before the
        // first begin it returns -1.
        for (int i = dialogueList.size() - 1; i >= 0; i--) {
            int start = (int) (dialogueList.get(i).begin * 1000);
            if (currentPosition >= start) {
                position = i;
                break;
            }
        }

        return position;
    }
}
