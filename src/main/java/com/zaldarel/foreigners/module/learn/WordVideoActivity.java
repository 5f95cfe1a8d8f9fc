/*
 * Shows one word, its translation and one of its videos, chosen by the video type passed in the
 * launching intent, and gates playback for non-VIP users behind free counts, an invite dialog and
 * a rewarded ad. onPostCreate and onNewIntent both pass the intent to loadWordFromIntent, which
 * picks the URL pair and calls playWordVideo; that method either plays at once or shows the invite
 * dialog and the reward panel. Tapping the reward panel shows a rewarded video; on return,
 * onResume animates the earned amount with rolling digits sent through rewardHandler, whose final
 * message calls playWordVideo again. A player callback may show a full-screen ad in an overlay
 * whose close button finishes the activity.
 */
package com.zaldarel.foreigners.module.learn;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.pangolin.PangolinManager;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.InviteFriendDialog;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordVideoActivity extends NewBaseActivity {

    private TitleView titleView;
    private MyJZVideoPlayer videoPlayer;
    private ImageView coverView;
    private TextView watchedView;
    private TextView nameView;
    private TextView explainView;

    private TextView headerVideoView;

    private String videoUrl;
    private String thumbnailUrl;
    /**
     * Read from the "word_key" extra; a null word makes the activity finish before anything plays.
     */
    private WordTable word;
    /**
     * Read from the "word_video_type_key" extra; it selects both the URL pair and whether playback
     * is gated.
     */
    private WordVideoType videoType;

    private LinearLayout freeNumLayout;
    private TextView freeNumView;

    private LinearLayout rewardLayout;
    private TextView rewardView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_video;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // The player is reset on leaving, so a later onResume restarts playback through
        // playWordVideo instead of resuming it.
        super.onPause();
        VideoPlayerHelper.resetPlayer();
    }

    //是否是第一次显示
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because loadWordFromIntent has already called playWordVideo
        // for the initial load.
        if (firstResume) {
            firstResume = false;
            return;
        }

        // While the full-screen ad overlay is up, playback is not restarted behind it.
        if (fullScreenContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        // A reward recorded after the rewarded video is animated once and then cleared; the
        // animation itself ends by calling playWordVideo, so playback is not started here as well.
        if (PangolinManager.INSTANCE.getRewardAmount() > 0) {
            showRewardAmount(PangolinManager.INSTANCE.getRewardAmount());
            PangolinManager.INSTANCE.clearRewardAmount();
        } else {
            playWordVideo(word);
        }
    }

    private RelativeLayout fullScreenLayout;
    private FrameLayout fullScreenContainer;
    private TextView fullScreenCloseView;
    private int videoHeight;
    private int screenWidth;

    private LinearLayout increaseLayout;
    private LinearLayout increaseView;
    private ImageView tensDigitView;
    private ImageView unitsDigitView;
    @Override
    protected void initViews() {

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);

        videoPlayer = (MyJZVideoPlayer) findViewById(R.id.word_video);
        videoPlayer.setVideoAllCallBack(new VideoPlayCallback());
        coverView = (ImageView) findViewById(R.id.word_video_cover);
        watchedView = (TextView) findViewById(R.id.word_watched);
        nameView = (TextView) findViewById(R.id.word_name);
        explainView = (TextView) findViewById(R.id.word_explain);
        headerVideoView = (TextView) findViewById(R.id.word_header_video);

        rewardLayout = (LinearLayout) findViewById(R.id.bottom_reward_view);
        rewardView = (TextView) findViewById(R.id.reward_show);
        freeNumLayout = (LinearLayout) findViewById(R.id.free_num_view);
        freeNumView = (TextView) findViewById(R.id.free_num);

        fullScreenLayout = (RelativeLayout) findViewById(R.id.full_screen_layout);
        fullScreenContainer = (FrameLayout) findViewById(R.id.full_screen_container);
        fullScreenCloseView = (TextView) findViewById(R.id.full_screen_close);
        fullScreenCloseView.setOnClickListener(this);
        screenWidth = ScreenUtils.getScreenWidth(activity);
        // Height of a 9:16 frame at full screen width, e.g. 1080 × 16 / 9 = 1920; this size is
        // also requested for the full-screen ad.
        videoHeight = screenWidth * 16 /9;
        // When the frame is shorter than the screen, the ad container is pushed down below the
        // status bar.
        if (videoHeight < ScreenUtils.getScreenHeight(activity)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullScreenContainer.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(activity);
            fullScreenContainer.setLayoutParams(layoutParams);
        }

        increaseLayout = (LinearLayout) findViewById(R.id.increase_layout);
        increaseView = (LinearLayout) findViewById(R.id.increase_view);
        tensDigitView = (ImageView) findViewById(R.id.increase_num_1);
        unitsDigitView = (ImageView) findViewById(R.id.increase_num_2);


        headerVideoView.setOnClickListener(this);
        // The panel is hidden as soon as the rewarded video is requested; the reward it earns is
        // read back in onResume.
        rewardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PangolinManager.INSTANCE.showRewardVideo(activity);
                rewardLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void widgetClick(View view) {
        switch (view.getId()) {

            case R.id.full_screen_close:
                finish();
                break;
            // Opens the mouth-type video of the same word in another instance of this activity,
            // after pausing the current video.
            case R.id.word_header_video:
                if (word == null) {
                    return;
                }

                videoPlayer.pauseWhenPlaying();

                MobclickAgent.onEvent(ForeignersApp.context, "E08_A03", "\u8bfb\u97f3\u89c6\u9891\u9875");
                Intent intent = new Intent(activity, WordVideoActivity.class);
                intent.putExtra("word_key", word);
                intent.putExtra("word_video_type_key", WordVideoType.mouth);
                activity.startActivity(intent);
                break;
        }

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }
    @Override
    protected void onPostCreate() {
        // Ad setup runs before the word is loaded so the reward listener exists when initPresenter
        // requests a rewarded video.
        PangolinManager.INSTANCE.initSdk(getApplicationContext());
        PangolinManager.INSTANCE.requestPermission(getApplicationContext());
        PangolinManager.INSTANCE.createNative(activity);

        PangolinManager.INSTANCE.setmRewardResultInterface(new PangolinManager.RewardResultListener() {
            @Override
            public void onRewardVideoLoaded() {
                // Called once a requested rewarded video finishes loading, which reveals the panel
                // that lets the user watch it.
                showRewardPanel();
            }

            @Override
            public void onRewardVideoError(int errCode, String errMsg) {
            }
        });

        loadWordFromIntent(getIntent());
    }

    private void loadWordFromIntent(Intent intent) {
        // A logged-in user is required, because playWordVideo reads the user's VIP flag.
        if (ForeignersApp.user == null) {
            finish();
            return;
        }

        // Hidden by default because only the pronunciation type shows the button that leads to the
        // mouth video.
        headerVideoView.setVisibility(View.GONE);

        word = (WordTable) intent.getSerializableExtra("word_key");
        videoType = (WordVideoType) intent.getSerializableExtra(
                "word_video_type_key");
        if (word == null) {
            finish();
            return;
        }

        watchedView.setVisibility(View.GONE);
        nameView.setText(word.name);
        setTranslatedText(explainView, word.getFirstTranslations(true));

        // Each type reads its own pair of word fields; the thumbnail may be empty, but an empty
        // video URL ends the activity below.
        switch (videoType) {
            case pronunciation:
                videoUrl = word.video;
                thumbnailUrl = word.thumbnail;
                headerVideoView.setVisibility(View.VISIBLE);
                break;
            case assist:
                videoUrl = word.assistVideo;
                thumbnailUrl = word.assistThumbnail;
                break;
            case short_assist:
                videoUrl = word.short_assist_video;
                thumbnailUrl = word.sa_h_thumbnail;
                break;
            case mouth:
                videoUrl = word.head_videourl;
                thumbnailUrl = word.head_thumbnailurl;
                break;
        }

        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoader.load(activity, thumbnailUrl, coverView);
        }
        // The cover view is detached from its layout parent before the player adopts it as its
        // thumbnail, since an Android view can have only one parent; the empty URL keeps the
        // player idle until playWordVideo decides whether to play.
        removeView(coverView);
        videoPlayer.setUrls("");
        videoPlayer.setThumbImageView(coverView);

        playWordVideo(word);
    }

    /**
     * Each "[[x]]" marker is covered by an image span built from its inner text, while the text
     * itself is unchanged, e.g. in "go [[v]] away" the match spans indices 3 to 8 and substring(5,
     * 6) gives "v". Empty or null text clears and hides the view.
     */
    private void setTranslatedText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            // The match is reluctant: each "[[" pairs with the nearest following "]]", one span per
            // marker.
            Pattern pattern = Pattern.compile("\\[\\[.*?\\]\\]");
            Matcher matcher = pattern.matcher(text);
            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                builder.setSpan(new VerticalCenterImageSpan(
                        SpanUtils.createDrawable(activity, text.substring(start + 2, end - 2))), start, end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            textView.setText(builder);
        } else {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the earned amount as up to two digit images, clamped to 99, e.g. 47 gives tens 4 and
     * units 7 with both visible, while 5 hides the tens view and shows units 5. The panel fades
     * and grows in over 300 ms, then rolls the digits.
     */
    private void showRewardAmount(int amount) {
        if (amount > 99) amount = 99;

        int tensDigit = 0;
        int unitsDigit;
        if (amount > 9) {
            tensDigit = amount / 10;
            unitsDigit = amount % 10;
            tensDigitView.setVisibility(View.VISIBLE);
            unitsDigitView.setVisibility(View.VISIBLE);
        } else {
            unitsDigit = amount;
            tensDigitView.setVisibility(View.GONE);
            unitsDigitView.setVisibility(View.VISIBLE);
        }
        increaseLayout.setVisibility(View.VISIBLE);
        increaseView.setAlpha(0.3f);
        increaseView.setScaleX(0.5f);
        increaseView.setScaleY(0.5f);

        List<Animator> animatorList = new ArrayList<>();
        // With four evenly spaced values, each property reaches 1 in the first third of the 300
        // ms, about 100 ms, and holds there.
        animatorList.add(ObjectAnimator.ofFloat(increaseView, "alpha", 0.3F, 1F,
                1F, 1F));
        animatorList.add(ObjectAnimator.ofFloat(increaseView, "scaleX", 0.5F, 1F,
                1F, 1F));
        animatorList.add(ObjectAnimator.ofFloat(increaseView, "scaleY", 0.5F, 1F,
                1F, 1F));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.setDuration(300);
        set.setInterpolator(new DecelerateInterpolator());
        int finalTensDigit = tensDigit;
        int finalUnitsDigit = unitsDigit;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Eight digit messages are queued: the first seven show random digits and the last
                // shows the real ones.
                int generCount = 8;
                Random random = new Random();
                // The random range comes from the online "reward_amount" parameter and stays 5
                // when it is empty or not a number; nextInt(max) + 1 yields 1 to max, and since
                // the handler uses these values as indexes into RewardAmountImageIds, max must
                // stay positive and below that array's length.
                String amount = OnlineConfigAgent.getInstance().getConfigParams(activity, "reward_amount");
                int max = 5;
                if (!TextUtils.isEmpty(amount)) {
                    try {
                        max = Integer.parseInt(amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int delayTime = 0;
                for (int i = 0; i < generCount; i++) {
                    Message message = new Message();
                    message.what = 1;
                    if (i == generCount - 1) {
                        message.arg1 = finalTensDigit;
                        message.arg2 = finalUnitsDigit;
                    } else {
                        message.arg1 = random.nextInt(max) + 1;
                        message.arg2 = random.nextInt(max) + 1;
                    }
                    // Delays accumulate and the gaps widen so the rolling slows down: 120, 240,
                    // 360, 450, 590, 780, 1020 and 1310 ms.
                    if (i < 3) {
                        delayTime += 120;
                    } else {
                        delayTime += 90;
                        delayTime += (i - 3) * 50;
                    }
                    rewardHandler.sendMessageDelayed(message, delayTime);
                }

                // Message 2 at 3000 ms hides the panel and plays the video, well after the last
                // digit at 1310 ms.
                rewardHandler.sendEmptyMessageDelayed(2, 3000);
                SoundPlayer.getInstance().play(112);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * VIP users and the pronunciation type play at once. Everyone else first gets a full-screen ad
     * request; mouth videos then play if canPlayMouthVideo allows, or else show invite dialog type
     * 2, while assist types check canPlayAssistVideo and on refusal show dialog type 3 and the
     * reward panel. Both gated branches end in isFastClick to refresh the free count.
     */
    private void playWordVideo(WordTable word){
        if (ForeignersApp.user.vip ||
                videoType == WordVideoType.pronunciation) {
            freeNumLayout.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.GONE);

            videoPlayer.setUrls(videoUrl);
            playVideo(true);
        } else {
            PangolinManager.INSTANCE.loadFullScreenAd(screenWidth, videoHeight, PangolinManager.ASSIST_FULL_SCREEN_CODE_ID);
            if (videoType == WordVideoType.mouth) {
                rewardLayout.setVisibility(View.GONE);
                boolean wordWatched = ForeignersApp.isWordWatched(word);
                if (ForeignersApp.canPlayMouthVideo(word)) {
                    videoPlayer.setUrls(videoUrl);
                    if (wordWatched) {
                        watchedView.setVisibility(View.VISIBLE);
                    }
                    playVideo(true);
                } else {
                    showInviteDialog(2);
                }

                isFastClick();
            } else {
                boolean wordWatched = ForeignersApp.isWordWatched(word);
                if (ForeignersApp.canPlayAssistVideo(word)) {
                    rewardLayout.setVisibility(View.GONE);
                    videoPlayer.setUrls(videoUrl);
                    if (wordWatched) {
                        watchedView.setVisibility(View.VISIBLE);
                    }
                    playVideo(true);
                } else {
                    showInviteDialog(3);
                    // The reward panel is offered only for the assist types; mouth videos get just
                    // the invite dialog.
                    initPresenter();
                }

                isFastClick();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadWordFromIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Pending digit and replay messages are dropped so none reaches views or restarts playback
        // after destruction.
        rewardHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private InviteFriendDialog inviteDialog;
    /**
     * One dialog is reused; while it is showing, a new call leaves its current type unchanged.
     */
    private void showInviteDialog(int type) {
        if (inviteDialog == null) {
            inviteDialog = new InviteFriendDialog(activity, R.style.common_dialog_style);
        }

        if (!inviteDialog.isShowing()) {
            inviteDialog.setInviteType(type);
            inviteDialog.show();
        }
    }

    /**
     * Shows the panel now if a rewarded video is ready; otherwise it requests one, and the
     * listener set in onPostCreate shows the panel once it loads.
     */
    private void initPresenter() {
        if (PangolinManager.INSTANCE.hasRewardVideo()) {
            showRewardPanel();
        } else {
            PangolinManager.INSTANCE.loadRewardVideo(PangolinManager.REWARD_VIDEO_CODE_ID);
        }
    }

    /**
     * Shows the remaining free count for the current type, mouth or other, with negative counts
     * shown as 0; the count is hidden while the reward panel is visible.
     */
    private void isFastClick() {
        if (rewardLayout.getVisibility() == View.VISIBLE) {
            freeNumLayout.setVisibility(View.GONE);
        } else {
            int count;
            if (videoType == WordVideoType.mouth) {
                count = ForeignersApp.getMouthFreeNum();
            } else {
                count = ForeignersApp.getFreeNum();
            }
            if (count < 0) {
                count = 0;
            }

            freeNumView.setText(count + "");
            freeNumLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Message 1 sets each visible digit view to the image for arg1 (tens) and arg2 (units);
     * message 2 ends the reward display and replays.
     */
    private Handler rewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int tens = msg.arg1;
                    int units = msg.arg2;
                    if (tensDigitView.getVisibility() == View.VISIBLE) {
                        tensDigitView.setBackgroundResource(PangolinManager.INSTANCE.RewardAmountImageIds[tens]);
                    }

                    if (unitsDigitView.getVisibility() == View.VISIBLE) {
                        unitsDigitView.setBackgroundResource(PangolinManager.INSTANCE.RewardAmountImageIds[units]);
                    }
                    break;
                case 2:
                    increaseLayout.setVisibility(View.GONE);
                    playWordVideo(word);
                    break;
            }

        }
    };

    private void showRewardPanel() {
        freeNumLayout.setVisibility(View.GONE);
        rewardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the view has no ViewGroup parent.
     */
    public void removeView(View v) {
        ViewParent vParent = v.getParent();
        if (vParent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) vParent;
            vp.removeView(v);
        }
    }

    /**
     * Plays the URL last passed to setUrls, once and without looping, through playFromCache.
     */
    public void playVideo(boolean startVisible) {
        if (videoPlayer != null) {
            videoPlayer.setLooping(false);
            videoPlayer.playFromCache();
        }
    }


    class VideoPlayCallback extends EmptyLogger {
        @Override
        public void l(String url, Object... objects) {
            // If PangolinManager reports that the full-screen ad was shown in the container, the
            // overlay holding it is revealed.
            if (PangolinManager.INSTANCE.showFullScreenVideo(WordVideoActivity.this, fullScreenContainer)) {
                fullScreenLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void e(String url, Object... objects) {
            if (videoPlayer != null) {
                videoPlayer.setStartVisible(false);
            }
        }
    }
}
