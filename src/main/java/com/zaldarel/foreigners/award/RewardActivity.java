package com.zaldarel.foreigners.award;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.ad.AdDownloadConfirm;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.util.EventLogger;
import com.zaldarel.foreigners.util.LogUtil;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class RewardActivity extends NewBaseActivity {
    private LinearLayout doubleRewardLayout;
    private TextView closeButton;
    private LinearLayout rewardLayout;
    private TextView readingText;
    private TextView assistText;
    private TextView explainText;

    private TextView readingAnimText;
    private TextView assistAnimText;
    private TextView explainAnimText;

    private ImageView treasureBoxShape;
    private ImageView treasureBox;

    private RewardVideoAD rewardVideoAD;
    private boolean loadingAd;
    private boolean rewardShown;
    private RewardVideoADListener adListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            LogUtil.debug("RewardActivity", "onADLoad()");

            loadingAd = false;

            rewardVideoAD.setDownloadConfirmListener(AdDownloadConfirm.DOWNLOAD_CONFIRM_LISTENER);

            if (rewardVideoAD != null) {
                VideoAdValidity validity = rewardVideoAD.checkValidity();
                switch (validity){
                    case SHOWED:
                        Toasts.show("此条广告已经展示过，请再次请求广告后进行广告展示！");
                        LogUtil.info("RewardActivity", "onClick: " + validity.getMessage());
                        // loadingAd is already false here, so tapping the double button again
                        // starts a fresh load.
                        return;
                    case OVERDUE:
                        Toasts.show("激励视频广告已过期，请再次请求广告后进行广告展示！");
                        LogUtil.info("RewardActivity", "onClick: " + validity.getMessage());
                        return;
                    case NONE_CACHE:
                        // NONE_CACHE has no break and falls into VALID, so the ad is still shown
                        // after the toast. Only SHOWED and OVERDUE return without showing.
                        Toasts.show("广告素材未缓存成功");
                    case VALID:

                        LogUtil.info("RewardActivity", "onClick: " + validity.getMessage());
                        break;
                }
                rewardVideoAD.showAD();
            }
        }

        @Override
        public void onVideoCached() {
            LogUtil.debug("RewardActivity", "onVideoCached()");
        }

        @Override
        public void onADShow() {
            LogUtil.debug("RewardActivity", "onADShow()");
        }

        @Override
        public void onADExpose() {
            LogUtil.debug("RewardActivity", "onADExpose()");
        }

        @Override
        public void onReward(Map<String, Object> map) {
            LogUtil.debug("RewardActivity", "onReward()");
            // This is a second grant on top of the one made on open. The labels show 3 + 3 = 6,
            // but each stored counter is still capped at 30 by addRewardCount.
            showRewardCount(6);
            addRewardCount();
        }

        @Override
        public void onADClick() {
            LogUtil.debug("RewardActivity", "onADClick()");
        }

        @Override
        public void onVideoComplete() {
            LogUtil.debug("RewardActivity", "onVideoComplete()");
        }

        @Override
        public void onADClose() {
            LogUtil.debug("RewardActivity", "onADClose()");

            // The double button is unhooked and hidden, so it can only be used once while this
            // activity lives. The "+3" animation runs on every close, whether or not onReward
            // fired.
            rewardVideoAD = null;
            doubleRewardLayout.setOnClickListener(null);
            doubleRewardLayout.setVisibility(View.INVISIBLE);
            playRewardAnimation();
        }

        @Override
        public void onError(AdError adError) {
            LogUtil.debug("RewardActivity", "onError()=" + adError.getErrorMsg());
            // Clears the guard so a failed load can be retried from the button.
            loadingAd = false;
        }
    };

    @Override
    protected void initViews() {
        doubleRewardLayout = (LinearLayout)findViewById(R.id.reward_double);
        closeButton = (TextView)findViewById(R.id.close);

        rewardLayout = (LinearLayout) findViewById(R.id.reward_layout);
        // Stays hidden until the chest's scale-up ends in playTreasureAnimation.
        rewardLayout.setVisibility(View.INVISIBLE);

        readingText = (TextView)findViewById(R.id.reward_reading);
        assistText = (TextView)findViewById(R.id.reward_assist);
        explainText = (TextView)findViewById(R.id.reward_explain);

        readingAnimText = (TextView)findViewById(R.id.reward_reading_anim);
        assistAnimText = (TextView)findViewById(R.id.reward_assist_anim);
        explainAnimText = (TextView)findViewById(R.id.reward_explain_anim);

        closeButton.setOnClickListener(this);

        treasureBoxShape = (ImageView)findViewById(R.id.treasure_box_shape);
        treasureBox = (ImageView)findViewById(R.id.treasure_box);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.close:
                finish();
                break;
            case R.id.reward_double:
                loadRewardAd();
                break;
            default:
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        // Counts how many times this screen was opened. Each opening also grants the base +3
        // below.
        int rewardCount = (int)PreferenceUtil.get(activity, "REWARD_NUM_KEY", 0);
        PreferenceUtil.put(activity, "REWARD_NUM_KEY", rewardCount+1);
        addRewardCount();
        showRewardCount(3);

        // The double reward is offered only once the account is older than the configured number of days
        int testDay = (int)PreferenceUtil.get(ForeignersApp.appContext, "TEST_HEART_DAY_KEY", 0);
        // testDay of 0 turns the offer off. The day count is multiplied as a long, so it cannot
        // overflow: 7 days gives 7 * 86,400,000 = 604,800,000 ms. ctime_ts has to be in
        // milliseconds to compare with currentTimeMillis.
        boolean show = (testDay != 0 && ForeignersApp.user != null &&
                ForeignersApp.user.ctime_ts > 0 && System.currentTimeMillis() - ForeignersApp.user.ctime_ts > testDay * 24L * 60 * 60 *1000);
        if(show) {
            doubleRewardLayout.setVisibility(View.VISIBLE);
            doubleRewardLayout.setOnClickListener(this);
        }else{
            doubleRewardLayout.setVisibility(View.INVISIBLE);
            doubleRewardLayout.setOnClickListener(null);
        }
    }

    private void loadRewardAd() {
        // Repeated taps while a load is in flight are ignored. The flag is cleared only in
        // onADLoad or onError.
        if(loadingAd) {
            return;
        }
        loadingAd = true;
        rewardVideoAD = new RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", adListener, false);
        rewardVideoAD.loadAD();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus can come back more than once, for example after the ad closes. rewardShown
        // keeps the treasure sequence to a single run.
        if(hasFocus && !rewardShown) {
            playTreasureAnimation();
            rewardShown = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward;
    }

    private void showRewardCount(int count) {
        readingText.setText("跟读评分+" + count);
        assistText.setText("观看助记+" + count);
        explainText.setText("观看讲堂+" + count);
    }

    private void playRewardAnimation() {
        // Properties are reset first so a later run starts from full size, full opacity and no
        // offset rather than from the last frame.
        readingAnimText.setText("+3");
        readingAnimText.setVisibility(View.VISIBLE);
        readingAnimText.setAlpha(1.0f);
        readingAnimText.setScaleX(1.0f);
        readingAnimText.setScaleY(1.0f);
        readingAnimText.setTranslationY(0);

        assistAnimText.setText("+3");
        assistAnimText.setVisibility(View.VISIBLE);
        assistAnimText.setAlpha(1.0f);
        assistAnimText.setScaleX(1.0f);
        assistAnimText.setScaleY(1.0f);
        assistAnimText.setTranslationY(0);

        explainAnimText.setText("+3");
        explainAnimText.setVisibility(View.VISIBLE);
        explainAnimText.setAlpha(1.0f);
        explainAnimText.setScaleX(1.0f);
        explainAnimText.setScaleY(1.0f);
        explainAnimText.setTranslationY(0);

        List<Animator> animatorList = new ArrayList<Animator>();

        ObjectAnimator readingAnimAla = ObjectAnimator.ofFloat(readingAnimText, "alpha", 1f, 0f);
        ObjectAnimator readingAnimScaleX = ObjectAnimator.ofFloat(readingAnimText, "scaleX", 1f, 0.8f);
        ObjectAnimator readingAnimScaleY = ObjectAnimator.ofFloat(readingAnimText, "scaleY", 1f, 0.8f);
        ObjectAnimator readingAnimTransX = ObjectAnimator.ofFloat(readingAnimText, "translationY", 0, -70);

        animatorList.add(readingAnimAla);
        animatorList.add(readingAnimScaleX);
        animatorList.add(readingAnimScaleY);
        animatorList.add(readingAnimTransX);

        ObjectAnimator assistAnimAla = ObjectAnimator.ofFloat(assistAnimText, "alpha", 1f, 0f);
        ObjectAnimator assistAnimScaleX = ObjectAnimator.ofFloat(assistAnimText, "scaleX", 1f, 0.8f);
        ObjectAnimator assistAnimScaleY = ObjectAnimator.ofFloat(assistAnimText, "scaleY", 1f, 0.8f);
        ObjectAnimator assistAnimTransX = ObjectAnimator.ofFloat(assistAnimText, "translationY", 0, -70);
        animatorList.add(assistAnimAla);
        animatorList.add(assistAnimScaleX);
        animatorList.add(assistAnimScaleY);
        animatorList.add(assistAnimTransX);

        ObjectAnimator explainAnimAla = ObjectAnimator.ofFloat(explainAnimText, "alpha", 1f, 0f);
        ObjectAnimator explainAnimScaleX = ObjectAnimator.ofFloat(explainAnimText, "scaleX", 1f, 0.8f);
        ObjectAnimator explainAnimScaleY = ObjectAnimator.ofFloat(explainAnimText, "scaleY", 1f, 0.8f);
        ObjectAnimator explainAnimTransX = ObjectAnimator.ofFloat(explainAnimText, "translationY", 0, -70);

        animatorList.add(explainAnimAla);
        animatorList.add(explainAnimScaleX);
        animatorList.add(explainAnimScaleY);
        animatorList.add(explainAnimTransX);

        // Over 1000 ms, each "+3" fades out, shrinks to 0.8 and rises 70 px.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    // Each counter grows by 3, capped at 30
    private void addRewardCount() {
        // A missing key counts as 5, so the first grant stores 8. 28 becomes 30. Any stored value
        // above 27 also ends at 30; for example, 40 + 3 = 43 becomes 30.
        int explainCounts = (int)PreferenceUtil.get(ForeignersApp.appContext, "WORD_EXPLAIN_VIDEO_NUM_KEY", 5) + 3;
        explainCounts = explainCounts > 30 ? 30 : explainCounts;
        PreferenceUtil.put(ForeignersApp.appContext, "WORD_EXPLAIN_VIDEO_NUM_KEY", explainCounts);

        int assistCounts = (int)PreferenceUtil.get(ForeignersApp.appContext, "WORD_ASSIST_VIDEO_NUM_KEY", 5) + 3;
        assistCounts = assistCounts > 30 ? 30 : assistCounts;
        PreferenceUtil.put(ForeignersApp.appContext, "WORD_ASSIST_VIDEO_NUM_KEY", assistCounts);

        int readingCounts = (int)PreferenceUtil.get(ForeignersApp.appContext, "WORD_READING_NUM_KEY", 5) + 3;
        readingCounts = readingCounts > 30 ? 30 : readingCounts;
        PreferenceUtil.put(ForeignersApp.appContext, "WORD_READING_NUM_KEY", readingCounts);
    }

    /**
     * All animators are started together and ordered only by start delays. The timeline is: rotate
     * shake 0-200 ms, X shake 300-500, Y shake 600-800, wobble and crossfade from box to shape
     * 900-1300, shape scale-up 1300-1400, shape fade-out 1400-1500. Changing one delay shifts only
     * that step.
     */
    private void playTreasureAnimation() {
        // The shape must start invisible because boxAlpha fades it in at 900 ms.
        treasureBoxShape.setAlpha(0.0f);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator treasureRotate1 = ObjectAnimator.ofFloat(treasureBox, "rotation", 0.0f, 20.0f);
        treasureRotate1.setDuration(200);
        // CycleInterpolator ends each cycle back at the start value, so the box comes to rest
        // unrotated and unmoved.
        treasureRotate1.setInterpolator(new CycleInterpolator(3f));

        ObjectAnimator treasureMoveX1 = ObjectAnimator.ofFloat(treasureBox, "translationX", 0.0f, 13f);
        treasureMoveX1.setDuration(200);
        treasureMoveX1.setInterpolator(new CycleInterpolator(3f));
        treasureMoveX1.setStartDelay(300);

        ObjectAnimator treasureMoveY1 = ObjectAnimator.ofFloat(treasureBox, "translationY", 0.0f, 6f);
        treasureMoveY1.setDuration(200);
        treasureMoveY1.setInterpolator(new CycleInterpolator(3f));
        treasureMoveY1.setStartDelay(600);

        ObjectAnimator boxRotate1 = ObjectAnimator.ofFloat(treasureBoxShape, "rotation", 0.0f, 4.0f);
        boxRotate1.setDuration(400);
        boxRotate1.setInterpolator(new CycleInterpolator(6f));
        boxRotate1.setStartDelay(900);

        ObjectAnimator treasureRotate2 = ObjectAnimator.ofFloat(treasureBox, "rotation", 0.0f, 4.0f);
        treasureRotate2.setDuration(400);
        treasureRotate2.setInterpolator(new CycleInterpolator(6f));
        treasureRotate2.setStartDelay(900);

        ObjectAnimator boxAlpha = ObjectAnimator.ofFloat(treasureBoxShape, "alpha", 0.0f, 1.0f);
        boxAlpha.setDuration(200);
        boxAlpha.setStartDelay(900);

        ObjectAnimator treasureAlpha = ObjectAnimator.ofFloat(treasureBox, "alpha", 1.0f, 0.0f);
        treasureAlpha.setDuration(200);
        treasureAlpha.setStartDelay(900);

        final ObjectAnimator boxScaleX = ObjectAnimator.ofFloat(treasureBoxShape, "scaleX", 1.0f, 5.0f);
        ObjectAnimator boxScaleY = ObjectAnimator.ofFloat(treasureBoxShape, "scaleY", 1.0f, 12.0f);
        boxScaleX.setInterpolator(new AccelerateInterpolator());
        boxScaleY.setInterpolator(new AccelerateInterpolator());

        boxScaleX.setDuration(100);
        boxScaleY.setDuration(100);
        boxScaleX.setStartDelay(1300);
        boxScaleY.setStartDelay(1300);

        // The reward panel appears as soon as the scale-up ends at 1400 ms, before the whole set
        // finishes at 1500 ms.
        boxScaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rewardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        ObjectAnimator boxAlpha1 = ObjectAnimator.ofFloat(treasureBoxShape, "alpha", 1.0f, 0.0f);
        boxAlpha1.setDuration(100);
        boxAlpha1.setStartDelay(1400);

        animatorSet.playTogether(treasureRotate1, treasureMoveX1, treasureMoveY1, boxRotate1, treasureRotate2, boxAlpha, treasureAlpha, boxScaleX, boxScaleY, boxAlpha1);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Both images are removed from layout once the sequence is done, and then the
                // confetti starts.
                treasureBoxShape.setVisibility(View.GONE);
                treasureBox.setVisibility(View.GONE);

                showConfetti();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        EventLogger.getInstance().logEvent(129);

        animatorSet.start();
    }

    private void showConfetti() {
        EventLogger.getInstance().logEvent(130);

        // The view's width is read at call time. Calling from the end of the treasure animation
        // means layout has already run.
        KonfettiView konfettiView = (KonfettiView) findViewById(R.id.konfettiView);

        konfettiView.build()
                .addColors(new int[] {
                        Color.RED,
                        Color.YELLOW,
                        Color.BLUE,
                        Color.MAGENTA
                })
                .setFadeOutEnabled(true)
                .setAccelerationEnabled(true)
                .setDirection(0.0,359.0)
                .setSpeed(1f, 5f)
                .setTimeToLive(2000L)
                .addShapes(new Shape[] {
                        Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE})
                .addSizes(new Size[] {
                        new Size(15, 6f),
                        new Size(12, 6f),
                        new Size(10, 6f),
                        new Size(8, 6f),
                        new Size(5, 6f)
                })
                .setPosition(-50f, Float.valueOf(konfettiView.getWidth() + 50f), -50f, Float.valueOf(-50f))
                .streamFor(50, 3000L);
    }
}
