/*
 * Plays a word's explanation video and gates it on VIP status. handleIntent takes a serializable
 * WordTable from the intent and keeps its video and thumbnail URIs. It finishes the activity when
 * the user, the word or its explain data is missing, and calls finish when the video URI is empty.
 * Playback starts from refreshPlayback: on the first resume that happens after the opening
 * animation ends, and on later resumes it happens right away unless the speed menu is open.
 * Non-VIP users may only play words already marked downloaded; otherwise they get the buy-VIP
 * dialog and the free-views hint. widgetClick handles the speed, download and share actions, and
 * watch events are posted to the API with click types "3", "4" and "5". Their subscriptions are
 * collected in disposables, which onDestroy disposes.
 */
package com.zaldarel.foreigners.module.learn;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.zaldarel.permission.PermissionRequester;
import com.zaldarel.permission.PermissionResult;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.WordVideoExplain;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.download.VideoDownloader;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.share.ShareContent;
import com.zaldarel.foreigners.share.ShareHelper;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.PermissionUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.BuyVipDialog;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WordExplainVideoActivity extends NewBaseActivity {
    /**
     * Intent extra key under which callers must put a serializable WordTable; handleIntent
     * finishes the activity when it is absent.
     */
    public static final String EXTRA_WORD_KEY = "word_key";

    private MyJZVideoPlayer videoPlayer;
    private ImageView videoCover;
    private TextView freeContentText;
    private RelativeLayout rewardLayout;
    private TextView rewardNum;
    private TitleView titleView;

    private TextView downloadView;
    private TextView shareWechatView;

    private TextView speedText;
    private RelativeLayout speedLayout;
    private RelativeLayout speedItem1;
    private RelativeLayout speedItem2;
    private RelativeLayout speedItem3;
    private RelativeLayout speedItem4;
    private RelativeLayout speedItem5;

    private RelativeLayout videoContainer;

    private WordTable word;
    private String videoUri;
    private String thumbnailUri;
    private ImageView promoteView;
    /**
     * Set in onPause and cleared in onResume; while it is true, startVideo does nothing, so a late
     * animation-end callback cannot start playback in the background.
     */
    private boolean paused;
    /**
     * True only until the first onResume, which plays the opening animation instead of refreshing
     * playback directly.
     */
    private boolean firstResume = true;
    private RelativeLayout openingLayout;
    private ImageView openingView;
    private BuyVipDialog buyVipDialog;
    /**
     * Guards reportWatchProgress so the halfway report is sent once per play; the t callback sets
     * it back to false.
     */
    private boolean explainReported;
    /**
     * Source tag passed to the buy-VIP screen and dialog; nothing in this class assigns it after
     * initialisation, so it stays empty.
     */
    private String buyVipFrom = "";
    /**
     * Counts granted storage permissions for the current request; reset to zero each time a
     * request starts.
     */
    private int permissionGrantCount;

    /**
     * Holds the report subscriptions so onDestroy can cancel any still in flight.
     */
    public CompositeDisposable disposables;

    /**
     * Speed items in menu order; changeSpeed maps indexes 0 to 4 to 0.75x, 1.0x, 1.25x, 1.5x and
     * 1.75x.
     */
    private List<RelativeLayout> speedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as paused before the player is reset, so any later startVideo call is
        // ignored until the next resume.
        paused = true;
        VideoPlayerHelper.resetPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        // The first resume only starts the opening animation, whose end callback hides the layout
        // and calls refreshPlayback; later resumes hide the layout immediately.
        if (firstResume) {
            firstResume = false;
            playOpeningAnimation();
        } else {
            openingLayout.setVisibility(View.GONE);
            // When returning with the speed menu still open, the video stays paused; picking a
            // speed or tapping the backdrop resumes it.
            if (speedLayout.getVisibility() != View.VISIBLE) {
                refreshPlayback(word);
            }
        }

        // Re-read on every resume so the promotion image hides once ForeignersApp.user reports
        // VIP.
        refreshPromoteView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void initViews() {
        // Created first, so report calls triggered from player callbacks always have a container
        // to add their subscriptions to.
        disposables = new CompositeDisposable();
        titleView = findViewById(R.id.title_view);
        titleView.setDivideShow(false);


        videoContainer = findViewById(R.id.word_video_container);
        adjustVideoLayout(videoContainer);
        videoPlayer = findViewById(R.id.word_video);
        // Feeds the player's percent progress into reportWatchProgress, which sends the halfway
        // report.
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                reportWatchProgress(progress);
            }
        });
        videoPlayer.setVideoAllCallBack(new VideoStateListener());
        videoCover = findViewById(R.id.word_video_cover);
        freeContentText = findViewById(R.id.explain_video_free_content);
        freeContentText.setOnClickListener(this);
        rewardLayout = findViewById(R.id.reward_layout);
        // The reward badge starts hidden; refreshPlayback shows it for non-VIP users.
        rewardLayout.setVisibility(View.GONE);
        rewardNum = findViewById(R.id.reward_num);
        rewardLayout.setOnClickListener(this);


        openingLayout = findViewById(R.id.opening_layout);
        openingView = findViewById(R.id.opening_view);

        shareWechatView = findViewById(R.id.video_share_wechat);
        downloadView = findViewById(R.id.video_download);

        shareWechatView.setOnClickListener(this);
        downloadView.setOnClickListener(this);

        refreshPromoteView();

        initSpeedViews();

        // Must run after initSpeedViews, because changeSpeed marks one of the speed items as
        // selected.
        restoreSpeed();
    }

    /**
     * On narrow screens the container fills the screen. Otherwise it takes the full height and a
     * width of 9/16 of that height; for example, a height of 1920 gives a width of 1080.
     */
    private void adjustVideoLayout(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        if (VideoPlayerHelper.isNarrowScreen()) {
            lp.width = ScreenUtils.getScreenWidth(activity);
            lp.height = ScreenUtils.getScreenHeight(activity);
        } else {
            lp.height = ScreenUtils.getScreenHeight(activity);
            lp.width = (int) (lp.height * 9f / 16);
        }

        relativeLayout.setLayoutParams(lp);
    }

    /**
     * Shows the promotion image and makes it clickable unless the user is a logged-in VIP; a null
     * user counts as non-VIP.
     */
    private void refreshPromoteView() {
        promoteView = findViewById(R.id.promote_view);
        if (ForeignersApp.user != null && ForeignersApp.user.vip) {
            promoteView.setVisibility(View.GONE);
        } else {
            promoteView.setVisibility(View.VISIBLE);
            promoteView.setOnClickListener(this);
        }
    }

    private void initSpeedViews() {
        speedText = findViewById(R.id.video_speed);
        speedLayout = findViewById(R.id.video_speed_layout);

        speedItem1 = findViewById(R.id.video_speed_1);
        speedItem2 = findViewById(R.id.video_speed_2);
        speedItem3 = findViewById(R.id.video_speed_3);
        speedItem4 = findViewById(R.id.video_speed_4);
        speedItem5 = findViewById(R.id.video_speed_5);
        speedLayout.setOnClickListener(this);

        speedText.setOnClickListener(this);
        speedItem1.setOnClickListener(this);
        speedItem2.setOnClickListener(this);
        speedItem3.setOnClickListener(this);
        speedItem4.setOnClickListener(this);
        speedItem5.setOnClickListener(this);

        speedItems = new ArrayList<>();
        speedItems.add(speedItem1);
        speedItems.add(speedItem2);
        speedItems.add(speedItem3);
        speedItems.add(speedItem4);
        speedItems.add(speedItem5);
    }

    /**
     * Reapplies the last saved speed, defaulting to 1.0, through changeSpeed. If the saved speed
     * now needs VIP that the user lacks, changeSpeed shows the buy-VIP dialog instead.
     */
    private void restoreSpeed() {
        Object speed = PreferenceUtil.get(ForeignersApp.appContext, "WORD_VIDEO_SPEED", Float
                .valueOf(1.f));
        changeSpeed((float) speed);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_explain_video;
    }

    /**
     * Handles clicks from every view registered with this activity. Speed items close the menu and
     * resume playback only when changeSpeed accepts the speed, so a refused speed leaves the menu
     * open with the buy-VIP dialog on top.
     */
    @Override
    protected void widgetClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.explain_video_free_content:
            case R.id.reward_layout:
                intent = new Intent(activity, BuyVipActivity.class);
                intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", buyVipFrom + "");
                startActivity(intent);
                break;
            case R.id.promote_view:
                intent = new Intent(activity, BuyVipActivity.class);
                intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", buyVipFrom + "");
                activity.startActivity(intent);
                break;
            case R.id.video_download:
                MobclickAgent.onEvent(ForeignersApp.appContext, "");
                // Without storage permission, a dialog is shown whose button starts the runtime
                // request; requestDownloadPermission then downloads once both permissions are
                // granted.
                if (!PermissionUtils.hasStoragePermission(activity)) {
                    new CommonDialog(activity, R.style.common_dialog_style)
                            .setContent("下载视频需要使用您的存储权限")
                            .setPositiveButton("", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestDownloadPermission();
                                }
                            }).show();
                    // Returns so that no download starts before permission is granted.
                    return;
                }
                downloadVideo(word);
                break;
            case R.id.video_share_wechat:
                MobclickAgent.onEvent(ForeignersApp.appContext, "");
                shareWord(word);
                break;
            case R.id.video_speed:
                // Playback pauses while the speed menu is open; it resumes when a speed is
                // accepted or the backdrop is tapped.
                pausePlayer();
                speedLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.video_speed_1:
                if (changeSpeed(0.75F)) {
                    resumePlayer();
                    speedLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.video_speed_2:
                if (changeSpeed(1.0F)) {
                    resumePlayer();
                    speedLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.video_speed_3:
                if (changeSpeed(1.25F)) {
                    resumePlayer();
                    speedLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.video_speed_4:
                if (changeSpeed(1.5F)) {
                    resumePlayer();
                    speedLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.video_speed_5:
                if (changeSpeed(1.75F)) {
                    resumePlayer();
                    speedLayout.setVisibility(View.GONE);
                }
                break;
            // Tapping the backdrop outside the items closes the menu without changing the speed.
            case R.id.video_speed_layout:
                resumePlayer();
                speedLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Requests write and read storage together; each result arrives separately and increments the
     * counter when granted. The download starts only when the counter reaches 2. If either
     * permission is denied, the counter stays below 2 and nothing happens.
     */
    public void requestDownloadPermission() {
        permissionGrantCount = 0;
        new PermissionRequester(this).requestEach
                (Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<PermissionResult>() {
                    @Override
                    public void accept(PermissionResult permissionResult) throws Exception {
                        onPermissionResult(permissionResult);
                    }

                    public void onPermissionResult(PermissionResult permissionResult) {
                        if (permissionResult.granted) {
                            ++permissionGrantCount;
                        }

                        // download only once both storage permissions are granted
                        if (permissionGrantCount == 2) {
                            downloadVideo(word);
                        }
                    }
                });
    }

    /**
     * Allows the download for a logged-in user who is VIP or whose word is already marked
     * downloaded; any other case, including a null user, shows the buy-VIP dialog.
     */
    private void downloadVideo(WordTable word) {
        if (word == null) {
            return;
        }

        String videoUrl = word.videoExplain.explain_videouri;
        if (!TextUtils.isEmpty(videoUrl)) {
            videoUrl = videoUrl.replace("", "");
        }

        final boolean downloaded = ForeignersApp.isWordDownloaded(word);
        if (ForeignersApp.user != null
                && (ForeignersApp.user.vip || downloaded)) {
            VideoDownloader.download(activity, videoUrl, word.name, "");
        } else {
            showBuyVipDialog(buyVipFrom + "");
        }
    }

    /**
     * Builds share content from the word id, the word's name, type "3" and the horizontal
     * thumbnail, tags it with USER_FROM_7, and hands it to ShareHelper.
     */
    private void shareWord(WordTable word) {
        if (word == null) {
            return;
        }

        String imageUrl = word.videoExplain.explain_h_thumbnailuri;

        ShareContent shareContent = ShareHelper.createShareContent
                (activity, word.word_id, word.name, "3", imageUrl);
        shareContent.userFrom = ShareContent.USER_FROM_7;

        ShareHelper.share(activity, shareContent);
    }

    /**
     * Non-VIP users may only choose 1.0 and 1.25. For example, a non-VIP tap on 1.5 shows the
     * buy-VIP dialog and returns false, leaving both the player and the saved preference
     * unchanged. An accepted speed is applied to the player, highlighted in the menu and saved for
     * restoreSpeed.
     */
    private boolean changeSpeed(float speed) {
        if ((ForeignersApp.user != null && ForeignersApp.user.vip)
                || speed == 1.0F || speed == 1.25F) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "", speed + "");
            videoPlayer.setSpeed(speed);

            // The exact comparisons match the literals used by the callers; any other value
            // highlights item 1, the 1.0 entry.
            if (speed == 0.75F) {
                selectSpeedItem(0);
            } else if (speed == 1.25F) {
                selectSpeedItem(2);
            } else if (speed == 1.5F) {
                selectSpeedItem(3);
            } else if (speed == 1.75F) {
                selectSpeedItem(4);
            } else {
                selectSpeedItem(1);
            }
            PreferenceUtil.put(ForeignersApp.appContext, "WORD_VIDEO_SPEED", speed);
            return true;
        } else {
            showBuyVipDialog(buyVipFrom + "");
            return false;
        }
    }

    /**
     * Leaves only the item at index selected and clears the others; an index outside 0 to 4 leaves
     * no item selected.
     */
    private void selectSpeedItem(int index) {
        speedItem1.setSelected(true);

        for (int i = 0; i < speedItems.size(); i++) {
            RelativeLayout item = speedItems.get(i);
            if (i == index) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    /**
     * handleIntent loads the cover into videoCover and configures videoPlayer, so it must run
     * after initViews has found those views.
     */
    @Override
    protected void onPostCreate() {
        handleIntent(getIntent());
    }

    /**
     * The early returns for a missing user, word or explain data ensure the later steps never
     * dereference a null word. videoUri and thumbnailUri are stored here for refreshPlayback to
     * use.
     */
    private void handleIntent(Intent intent) {
        if (ForeignersApp.user == null) {
            finish();
            return;
        }

        word = (WordTable) intent.getSerializableExtra(EXTRA_WORD_KEY);
        if (word == null) {
            finish();
            return;
        }

        WordVideoExplain videoExplain = word.videoExplain;
        if (videoExplain == null) {
            finish();
            return;
        }

        videoUri = videoExplain.explain_videouri;
        thumbnailUri = videoExplain.explain_thumbnailuri;
        if (TextUtils.isEmpty(videoUri)) {
            finish();
        }

        // The cover image is loaded only when a thumbnail URI exists; otherwise videoCover keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(thumbnailUri)) {
            ImageLoader.load(activity, thumbnailUri, videoCover);
        }

        videoPlayer.setUrls("");
    }

    class VideoStateListener extends EmptyLogger {

        /**
         * Hides the player's cover image.
         */
        @Override
        public void b(String url, Object... objects) {
            if (videoPlayer != null) {
                videoPlayer.showCover(false);
            }
        }

        /**
         * Reports click type "3" and re-arms the halfway report, so the next pass through 50
         * percent is sent again.
         */
        @Override
        public void t(String url, Object... objects) {
            reportExplainClick(word.word_id, "3");
            explainReported = false;
        }

        /**
         * Reports click type "4".
         */
        @Override
        public void k(String url, Object... objects) {
            reportExplainClick(word.word_id, "4");
        }
    }

    /**
     * Sends type "5" the first time progress reaches 50 in a play. For example, progress 49 does
     * nothing, while 50 sends the report and sets the flag so that 51 and later values are
     * ignored.
     */
    private void reportWatchProgress(int progress) {
        if (!explainReported && progress >= 50) {
            explainReported = true;
            reportExplainClick(word.word_id, "5");
        }
    }

    /**
     * The request runs on the io scheduler and its result is observed on the main thread;
     * responses and errors are ignored. Each subscription is added to disposables so onDestroy can
     * cancel it.
     */
    private void reportExplainClick(String wordId, String explainClickType) {
        ForeignersApiService.INSTANCE.reportExplainClick(wordId, explainClickType).subscribeOn
                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RespData>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(RespData respData) {
                onRespData(respData);
            }

            public void onRespData(RespData respData) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A new intent delivered to a running instance replaces the word and video URIs through
     * handleIntent; playback picks them up on the next refreshPlayback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Does nothing while a dialog from an earlier call is still showing, so repeated refusals from
     * speed, download or playback checks do not stack dialogs.
     */
    private void showBuyVipDialog(String from) {
        if (buyVipDialog != null && buyVipDialog.isShowing()) {
            return;
        }

        buyVipDialog = BuyVipDialog.show(activity, from);
    }

    /**
     * Fills the hint text and the reward badge with today's free count from
     * ForeignersApp.getFreeTimes; the badge shows it against 30, so a count of 5 displays "5/30".
     */
    private void showFreeTimesHint() {
        final int freeTimes = ForeignersApp.getFreeTimes();
        freeContentText.setText("今日免费试看" + freeTimes + "个视频，请开通VIP");
        freeContentText.setVisibility(View.VISIBLE);
        rewardNum.setText(freeTimes + "/30");
        rewardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches the view when its parent is a ViewGroup; a view with no parent, or with another
     * kind of parent, is left as is.
     */
    public void removeView(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
    }

    /**
     * Starts playback from cache only when the player exists and the activity is not paused;
     * looping is always switched off.
     */
    public void startVideo(boolean looping) {
        if (videoPlayer != null && !paused) {
            videoPlayer.setLooping(false);
            videoPlayer.playFromCache();
        }
    }

    public void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.pauseWhenPlaying();
        }
    }

    public void resumePlayer() {
        if (videoPlayer != null) {
            videoPlayer.startOrResume();
        }
    }

    /**
     * After a 1000 ms delay, fades the opening layout and image from alpha 1 to 0.1 and slides the
     * image up by 80 dp over 500 ms, decelerating. The end callback hides the layout and calls
     * refreshPlayback, which is how playback starts on the first resume.
     */
    public void playOpeningAnimation() {
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(openingLayout, "alpha", 1.f, 0.1f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(openingView, "alpha", 1.f, 0.1f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(openingView, "translationY", 0.f,
                -DensityUtils.dp2px(activity, 80));
        animatorList.add(objectAnimator1);
        animatorList.add(objectAnimator2);
        animatorList.add(objectAnimator3);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                openingLayout.setVisibility(View.GONE);
                refreshPlayback(word);
            }
        });
        animatorSet.setStartDelay(1000);
        animatorSet.start();
    }

    /**
     * For VIP users, hides the hints, sets the real video URI and starts playback. Non-VIP users
     * always see the free hint and the reward badge, refreshed by showFreeTimesHint. They get
     * playback only when the word is marked downloaded; otherwise the buy-VIP dialog appears.
     */
    private void refreshPlayback(WordTable word) {
        if (ForeignersApp.user.vip) {
            freeContentText.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.GONE);
            videoPlayer.setUrls(videoUri);
            startVideo(true);
        } else {
            freeContentText.setVisibility(View.VISIBLE);
            rewardLayout.setVisibility(View.VISIBLE);

            if (ForeignersApp.isWordDownloaded(word)) {
                videoPlayer.setUrls(videoUri);
                startVideo(true);
            } else {
                showBuyVipDialog(buyVipFrom + "");
            }
            showFreeTimesHint();
        }
    }
}
