/*
 * Plays one course chapter's video and leads the user to that chapter's exercise. The chapter
 * arrives serialized in the intent, and its introduction and achievement are bound at once.
 * onPostCreate then fetches the chapter from the API; on a success code the returned chapter
 * replaces the local one, the start button appears and the video loads. A one-second delayed
 * handler message shows a guide that pauses playback while it is visible. The player callback k
 * scrolls to the bottom and pulses the start button. Subscriptions, pending messages and the pulse
 * are released in onDestroy.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.CourseChapter;
import com.zaldarel.foreigners.guide.GuideHelper;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ChapterRespData;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChapterVideoActivity extends NewBaseActivity {

    /**
     * Holds the API subscription. It is created in initViews and disposed in onDestroy, so
     * initViews must run before onPostCreate subscribes.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * Factor 9/16 = 0.5625. The player height is the width divided by it, so a 1080-pixel-wide
     * screen gives 1080 / 0.5625 = 1920 pixels.
     */
    private final float aspectRatio = 9f / (float) 16;

    /**
     * Starts as the chapter from the intent and is replaced by the API's chapter on success. Its
     * id feeds both the request and the exercise launch.
     */
    private CourseChapter chapter;
    private String videoUrl;
    private String thumbnailUrl;

    private TitleView titleView;
    private ScrollView scrollView;
    private MyJZVideoPlayer videoPlayer;
    private TextView introduceView;
    private TextView exerciseNameView;
    private ImageView starOne;
    private ImageView starTwo;
    private ImageView starThree;
    private TextView exerciseStartView;

    private GuideHelper.GuideListener guideListener;

    /**
     * Stays null until the first pulse starts, then serves as the guard against starting a second
     * pulse while one runs.
     */
    private AnimatorSet animatorSet;

    /**
     * Handles only message 0, which shows the guide. onWindowFocusChanged sends that message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showVideoGuide();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        // Drops any pending guide message so the guide is not requested after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        stopExerciseAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the player every time the screen leaves the foreground.
        VideoPlayerHelper.resetPlayer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapter_video;
    }

    @Override
    protected void initViews() {

        compositeDisposable = new CompositeDisposable();

        titleView = findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);

        scrollView = findViewById(R.id.scroll_view);

        videoPlayer = findViewById(R.id.video_view);
        videoPlayer.setVideoAllCallBack(new VideoCallback());

        // Sizes the player to the full screen width before any video is set. See aspectRatio for
        // how the height follows.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(activity);
        layoutParams.height = (int) ((float) layoutParams.width / aspectRatio);
        videoPlayer.setLayoutParams(layoutParams);

        introduceView = findViewById(R.id.chapter_video_introduce);

        exerciseNameView = findViewById(R.id.chapter_video_exercise_name);
        starOne = findViewById(R.id.chapter_video_exercise_star_1);
        starTwo = findViewById(R.id.chapter_video_exercise_star_2);
        starThree = findViewById(R.id.chapter_video_exercise_star_3);
        exerciseStartView = findViewById(R.id.chapter_video_exercise_start);
        // Stays hidden until the API returns code 1, so no exercise can start while the request is
        // pending or after it fails.
        exerciseStartView.setVisibility(View.GONE);

        exerciseStartView.setOnClickListener(this);

        initGuideListener();

        // Binds the intent's chapter. The API's chapter later drives only the video and the
        // exercise id, not these texts.
        bindChapter();
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.chapter_video_exercise_start) {
            // Stops the pulse first so it does not keep running behind the exercise screen.
            stopExerciseAnimation();

            Intent intent = new Intent(activity, ChapterExerciseActivity.class);
            // After a successful load this is the API chapter's id; otherwise it is the intent's.
            intent.putExtra("CHAPTER_ID_KEY", chapter.id);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        chapter = (CourseChapter) getIntent().getSerializableExtra("CHAPTER_KEY");
        if (chapter == null) {
            return;
        }
    }

    @Override
    protected void onPostCreate() {
        // Runs the request on the io scheduler and delivers results on the main thread, because
        // every callback touches views.
        ForeignersApiService.INSTANCE.getChapterVideo(chapter.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading(true);
                        // Registered so that onDestroy can cancel an in-flight request.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        // On failure the start button stays hidden and the video never loads.
                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onNext(Object value) {
                        handleResponse((ChapterRespData) value);
                    }

                    public void handleResponse(ChapterRespData resp) {
                        showLoading(false);
                        if (resp != null && resp.info != null) {
                            // Code 1 is the only path that replaces chapter, reveals the start
                            // button and loads the video. Any other code hides the button and logs
                            // an analytics event carrying the user's uid, or an empty uid when no
                            // user is set.
                            if (resp.info.code == 1) {
                                chapter = resp.chapter;
                                exerciseStartView.setVisibility(View.VISIBLE);
                                loadVideo();
                            } else {
                                exerciseStartView.setVisibility(View.GONE);
                                String uid = ForeignersApp.user != null ? ForeignersApp.user.uid : "";
                                MobclickAgent.onEvent(ForeignersApp.context, "E09_A01", "uid=" + uid);
                            }
                        }
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // A new message is queued each time focus returns, so the guide is requested again one
            // second after every regain of focus.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void showVideoGuide() {
        GuideHelper.getInstance().showGuide(activity, "guide_type_chapter_video",
                null, null, "", guideListener);
    }

    private void initGuideListener() {
        // Pauses playback while the guide is shown and resumes it on dismissal.
        guideListener = new GuideHelper.GuideListener() {
            @Override
            public void onGuideShown() {
                videoPlayer.pauseWhenPlaying();
            }

            @Override
            public void onGuideDismissed() {
                videoPlayer.startOrResume();
            }
        };
    }

    private void bindChapter() {
        introduceView.setText(chapter.introduce);
        bindAchievement(chapter.achievement);
    }

    /**
     * A positive achievement counts as completed and shows the stars. When completeTime parses as
     * yyyy-MM-dd HH:mm:ss, the label shows it reformatted as month and day. Zero or less shows the
     * unlock prompt and hides the stars.
     */
    private void bindAchievement(int achievement) {
        if (achievement > 0) {
            String exerciseName = "已完成";
            if (!TextUtils.isEmpty(chapter.completeTime)) {
                try {
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = dateFormat.parse(chapter.completeTime);
                    DateFormat nameFormat = new SimpleDateFormat("MM月dd日");
                    exerciseName = nameFormat.format(date) + "已完成";
                } catch (ParseException e) {
                    // An unparsable time leaves the plain completed label in place.
                    e.printStackTrace();
                }
            }
            exerciseNameView.setText(exerciseName);
            exerciseStartView.setText("再练一次");

            setStarsVisible(true);
            updateStars(achievement);
        } else {
            exerciseNameView.setText("完成课后习题，将解锁下一章");
            exerciseStartView.setText("开始做题");

            setStarsVisible(false);
        }
    }

    private void setStarsVisible(boolean visible) {
        if (visible) {
            starOne.setVisibility(View.VISIBLE);
            starTwo.setVisibility(View.VISIBLE);
            starThree.setVisibility(View.VISIBLE);
        } else {
            starOne.setVisibility(View.GONE);
            starTwo.setVisibility(View.GONE);
            starThree.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the score to lit stars: 85 or more lights three, 60 to 84 two, 40 to 59 one, and below
     * 40 none. For example, 70 lights the first two stars and leaves the third at the default
     * image.
     */
    private void updateStars(int achievement) {
        if (achievement >= 85) {
            starOne.setBackgroundResource(R.mipmap.chapter_video_star_light);
            starTwo.setBackgroundResource(R.mipmap.chapter_video_star_light);
            starThree.setBackgroundResource(R.mipmap.chapter_video_star_light);
        } else if (achievement >= 60) {
            starOne.setBackgroundResource(R.mipmap.chapter_video_star_light);
            starTwo.setBackgroundResource(R.mipmap.chapter_video_star_light);
            starThree.setBackgroundResource(R.mipmap.chapter_video_star_default);
        } else if (achievement >= 40) {
            starOne.setBackgroundResource(R.mipmap.chapter_video_star_light);
            starTwo.setBackgroundResource(R.mipmap.chapter_video_star_default);
            starThree.setBackgroundResource(R.mipmap.chapter_video_star_default);
        } else {
            starOne.setBackgroundResource(R.mipmap.chapter_video_star_default);
            starTwo.setBackgroundResource(R.mipmap.chapter_video_star_default);
            starThree.setBackgroundResource(R.mipmap.chapter_video_star_default);
        }
    }

    private void loadVideo() {
        // A fresh ImageView serves as the thumbnail; it stays blank when thumbnailurl is empty.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        videoUrl = chapter.videourl;
        thumbnailUrl = chapter.thumbnailurl;

        // With no video URL there is nothing to play, so the screen closes.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoader.load(activity, thumbnailUrl, imageView);
        }

        videoPlayer.setUrls(videoUrl);
        videoPlayer.setThumbImageView(imageView);

        // Starts playback at once through playFromCache, with looping off.
        playVideo(false);
    }

    public void playVideo(boolean autoLoop) {
        if (videoPlayer != null) {
            videoPlayer.setLooping(autoLoop);
            videoPlayer.playFromCache();
        }
    }

    private void startExerciseAnimation() {
        // Returning early while a pulse is running keeps repeated callbacks from stacking
        // animators.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        animatorSet = new AnimatorSet();

        // Each axis scales from 1 to 1.15 and back over the 1000 ms set below. A repeat count of
        // -1 repeats without end, so the button pulses until it is cancelled.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(exerciseStartView, "scaleX", new float[]{1, 1.15f, 1});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(exerciseStartView, "scaleY", new float[]{1, 1.15f, 1});

        animatorX.setRepeatCount(-1);
        animatorY.setRepeatCount(-1);

        // 合并两个效果
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private void stopExerciseAnimation() {
        // Does nothing when no pulse was ever started or it has already ended.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
    }

    /**
     * Player callbacks: b hides the player's start control, and k scrolls the page down and starts
     * the pulse.
     */
    class VideoCallback extends EmptyLogger {
        @Override
        public void b(String url, Object... objects) {
            if (videoPlayer != null) {
                videoPlayer.setStartVisible(false);
            }
        }

        @Override
        public void k(String url, Object... objects) {
            if (scrollView != null) {
                // Posting through the handler runs the scroll and the pulse on the main thread
                // after the current callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                        startExerciseAnimation();
                    }
                });
            }
        }
    }
}
