/*
 * Shows the cached word list as a vertical video feed, one word per page, and decides for each
 * word whether its video plays at once or is held back behind VIP status, a daily free count or a
 * rewarded ad. The pager callbacks in initPageListener feed updateWord, which either starts
 * playback through reportVideoClick or shows the invite dialog and the reward bar. WordListCache
 * is the shared state: its word list backs the adapter, and its timestamp is the paging cursor
 * that b uses to append more words. After a rewarded ad, onResume shows the earned amount with a
 * rolling-digit animation driven by rewardHandler messages, then hands control back to the pager.
 */
package com.zaldarel.foreigners.module.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.guide.GuideHelper;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.AssistVideoRespData;
import com.zaldarel.foreigners.pangolin.PangolinManager;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.InviteFriendDialog;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;
import com.zaldarel.foreigners.widget.recyclerview.viewpager.PageChangeListener;
import com.zaldarel.foreigners.widget.recyclerview.viewpager.ViewPagerLayoutManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssistVideoFragment extends LazyFragment implements BGARefreshLayout.a {

  private RecyclerView videoList;
  private VideoAdapter adapter;

  private OnWordChangeListener wordChangeListener;

  private ViewPagerLayoutManager pageLayoutManager;
  /**
   * When true, the next onPageSelected reapplies the word even if the position has not changed;
   * onResume sets it, and the page callbacks clear it.
   */
  private boolean suppressPageCallback;
  /**
   * Adapter position of the word on screen. It is clamped to the list size in initArguments and
   * moved by onPageSelected.
   */
  private int currentPosition;

  /**
   * Set in initView so that the onResume which follows view creation skips the reward and pager
   * handling; it is cleared after that one skip.
   */
  private boolean skipResumeReward;

  private BGARefreshLayout refreshLayout;
  private LinearLayout rewardView;
  private TextView rewardShowText;
  private TextView freeNumText;
  private LinearLayout freeNumView;
  private TextView freeNumAnimText;
  private LinearLayout rewardAmountLayout;
  private LinearLayout increaseView;
  private ImageView increaseNum1;
  private ImageView increaseNum2;
  private View bottomPlace;

  private InviteFriendDialog inviteDialog;
  private GuideHelper.GuideListener guideListener;

  /**
   * The position is stored under the key that initArguments reads and clamps.
   */
  public static AssistVideoFragment newInstance(int position) {
    Bundle bundle = new Bundle();
    bundle.putInt("current_word_position", position);
    AssistVideoFragment assistVideoFragment = new AssistVideoFragment();
    assistVideoFragment.setArguments(bundle);
    return assistVideoFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_assist_video, container, false);
    refreshLayout = view.findViewById(R.id.recycler_view_refresh);
    // Pull-down refresh is off, so only the load-more callback b fetches words.
    refreshLayout.setDelegate(this);
    refreshLayout.setPullDownRefreshEnable(false);
    cn.bingoogolapple.refreshlayout.a_2 refreshViewHolder = new cn.bingoogolapple.refreshlayout.a_2(ForeignersApp.context, true);
    refreshLayout.setRefreshViewHolder(refreshViewHolder);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Skips the onResume that directly follows initView; later resumes, such as a return from the
    // reward ad, run the code below.
    if (skipResumeReward) {
      skipResumeReward = false;
      return;
    }
    // Forces the next page selection to reapply the current word, so gating and playback are
    // rebuilt for the same position.
    suppressPageCallback = true;
    // A positive amount from the ad is shown first, and its message 2 reports the idle state
    // later; otherwise the idle state is reported to the layout manager at once.
    if (PangolinManager.INSTANCE.getRewardAmount() > 0) {
      showRewardAmount(PangolinManager.INSTANCE.getRewardAmount());
      PangolinManager.INSTANCE.clearRewardAmount();
    } else {
      pageLayoutManager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }
  }

  @Override
  public void onDestroy() {
    // Drops the delayed digit, guide and hide messages so that none reaches the views after
    // destruction.
    rewardHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_assist_video;
  }

  @Override
  protected void onWidgetClick(View view) {
  }

  @Override
  protected void initView(View view) {
    // Consumed by the first onResume; see the field.
    skipResumeReward = true;
    rewardView = view.findViewById(R.id.bottom_reward_view);
    rewardShowText = view.findViewById(R.id.reward_show);
    freeNumView = view.findViewById(R.id.free_num_view);
    freeNumText = view.findViewById(R.id.free_num);
    freeNumAnimText = view.findViewById(R.id.free_num_anim);
    rewardAmountLayout = view.findViewById(R.id.increase_layout);
    increaseView = view.findViewById(R.id.increase_view);
    increaseNum1 = view.findViewById(R.id.increase_num_1);
    increaseNum2 = view.findViewById(R.id.increase_num_2);
    // The bar is hidden once the ad is requested. The reward is picked up in onResume when the
    // user comes back.
    rewardShowText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PangolinManager.INSTANCE.showRewardVideo(getActivity());
        rewardView.setVisibility(View.GONE);
      }
    });

    videoList = view.findViewById(R.id.video_list);
    bottomPlace = view.findViewById(R.id.assist_fragment_bottom_place);
    RelativeLayout.LayoutParams bottomPlaceLayoutParams = (RelativeLayout.LayoutParams) bottomPlace.getLayoutParams();
    // Exactly one spacer reserves the navigation height: this one on narrow screens, and the
    // per-item bottom_place in VideoAdapter on other screens.
    if (VideoPlayerHelper.isNarrowScreen()) {
      int height = getResources().getDimensionPixelSize(R.dimen.main_bottom_navigation_height);
      bottomPlaceLayoutParams.height = height;
      bottomPlace.setLayoutParams(bottomPlaceLayoutParams);
    } else {
      bottomPlaceLayoutParams.height = 0;
      bottomPlace.setLayoutParams(bottomPlaceLayoutParams);
    }

    pageLayoutManager = new ViewPagerLayoutManager(activity, OrientationHelper.VERTICAL);
    videoList.setLayoutManager(pageLayoutManager);

    adapter = new VideoAdapter();
    videoList.setAdapter(adapter);
    // Opens on the word chosen by newInstance, after that position has been clamped.
    videoList.scrollToPosition(currentPosition);

    initPresenter();
    initPageListener();
  }

  @Override
  protected void initArguments(Bundle bundle) {
    // Ensures the list exists so that the size check and later addAll calls need no null guard.
    // For example, with 3 words a position of 5 becomes 2, and with an empty list it becomes 0.
    if (WordListCache.cachedWordTables == null) {
      WordListCache.cachedWordTables = new ArrayList<>();
    }
    currentPosition = bundle.getInt("current_word_position");
    if (currentPosition >= WordListCache.cachedWordTables.size()) {
      currentPosition = Math.max(0, WordListCache.cachedWordTables.size() - 1);
    }
  }

  @Override
  protected void onVisibleChanged(boolean visible) {
    // Hiding the fragment stops playback; becoming visible starts nothing here.
    if (!visible) {
      stopVideo();
    }
  }

  @Override
  protected void loadData() {
    // Registers this fragment's listener with the shared manager. When an ad finishes loading, the
    // reward bar is shown if the fragment is visible; load errors are ignored.
    PangolinManager.INSTANCE.setmRewardResultInterface(new PangolinManager.RewardResultListener() {
      @Override
      public void onRewardVideoLoaded() {
        showRewardView();
      }

      @Override
      public void onRewardVideoError(int code, String message) {
      }
    });
  }

  // 0: show the guide, 1: roll the reward digits, 2: hide the reward amount
  private Handler rewardHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Message 0 comes from onPageReset after 2 s. Message 1 carries one digit pair in arg1 and
      // arg2. Message 2 comes 3 s after the pop-in animation ends.
      switch (msg.what) {
        case 0:
          if (isVisibleToUser()) {
            isFastClick();
          }
          break;
        case 1:
          int amount1 = msg.arg1;
          int amount2 = msg.arg2;
          // Only digits that showRewardAmount made visible are redrawn; the tens slot stays hidden
          // for amounts below 10.
          if (increaseNum1.getVisibility() == View.VISIBLE) {
            increaseNum1.setBackgroundResource(PangolinManager.INSTANCE.RewardAmountImageIds[amount1]);
          }
          if (increaseNum2.getVisibility() == View.VISIBLE) {
            increaseNum2.setBackgroundResource(PangolinManager.INSTANCE.RewardAmountImageIds[amount2]);
          }
          break;
        case 2:
          rewardAmountLayout.setVisibility(View.GONE);
          // Returns control to the pager once the amount display is gone, as onResume does when no
          // reward is pending.
          pageLayoutManager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
          break;
        default:
          break;
      }
    }
  };

  /**
   * Splits the amount into two digits, capped at 99. For example, 37 gives tens 3 and units 7 with
   * both slots shown, while 5 gives units 5 with the tens slot hidden.
   */
  private void showRewardAmount(int amount) {
    if (amount > 99) {
      amount = 99;
    }
    int num1 = 0;
    int num2 = amount;
    if (amount > 9) {
      num1 = amount / 10;
      num2 = amount % 10;
      increaseNum1.setVisibility(View.VISIBLE);
      increaseNum2.setVisibility(View.VISIBLE);
    } else {
      increaseNum1.setVisibility(View.GONE);
      increaseNum2.setVisibility(View.VISIBLE);
    }
    rewardAmountLayout.setVisibility(View.VISIBLE);
    increaseView.setAlpha(0.3f);
    increaseView.setScaleX(0.5f);
    increaseView.setScaleY(0.5f);
    List<Animator> animatorList = new ArrayList<>();
    animatorList.add(ObjectAnimator.ofFloat(increaseView, "alpha", 0.3f, 1f));
    animatorList.add(ObjectAnimator.ofFloat(increaseView, "scaleX", 0.5f, 1f));
    animatorList.add(ObjectAnimator.ofFloat(increaseView, "scaleY", 0.5f, 1f));
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animatorList);
    animatorSet.setDuration(300);
    animatorSet.setInterpolator(new DecelerateInterpolator());
    // Effectively final copies so that the listener can read the digits.
    int tNum1 = num1;
    int tNum2 = num2;
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // After the 300 ms pop-in, seven random digit pairs roll, each drawn from 1 to showMaxNum.
        // The default is 5, which the online parameter reward_amount can override. The eighth
        // message shows the real digits.
        Random random = new Random();
        int showMaxNum = 5;
        String sNum = OnlineConfigAgent.getInstance().getConfigParams(activity, "reward_amount");
        if (!TextUtils.isEmpty(sNum)) {
          try {
            showMaxNum = Integer.parseInt(sNum);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        int delayTime = 0;
        // The delays add up: 120, 240 and 360 ms for the first three messages, then an extra 90 +
        // (i-3)*50 ms each, giving 450, 590, 780, 1020 and finally 1310 ms for the true value.
        for (int i = 0; i < 8; i++) {
          Message message = new Message();
          message.what = 1;
          if (i == 7) {
            message.arg1 = tNum1;
            message.arg2 = tNum2;
          } else {
            message.arg1 = random.nextInt(showMaxNum) + 1;
            message.arg2 = random.nextInt(showMaxNum) + 1;
          }

          if (i < 3) {
            delayTime = delayTime + 120;
          } else {
            delayTime = delayTime + 90;
            delayTime = delayTime + (i - 3) * 50;
          }
          rewardHandler.sendMessageDelayed(message, delayTime);
        }
        // Timed from the end of the animation, so the result stays on screen for about 1.7 s after
        // the last digit.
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
    animatorSet.start();
  }

  /**
   * Lazily creates one invite dialog of type 4 and shows it unless it is already showing.
   * updateWord calls this for charged words that are not free.
   */
  private void resetState() {
    if (inviteDialog == null) {
      inviteDialog = new InviteFriendDialog(activity, R.style.common_dialog_style);
      inviteDialog.setType(4);
    }
    if (!inviteDialog.isShowing()) {
      inviteDialog.show();
    }
  }

  private void initPresenter() {
    // A shown guide stops the video; dismissing it starts playback with an empty tag.
    guideListener = new GuideHelper.GuideListener() {
      @Override
      public void onGuideShown() {
        stopVideo();
      }

      @Override
      public void onGuideDismissed() {
        reportVideoClick("");
      }
    };
  }

  /**
   * Shows the one-time assist-video guide, with guideListener handling playback around it.
   */
  private void isFastClick() {
    GuideHelper.getInstance().showGuide(activity, "guide_type_assist_video", null, null, "", guideListener);
  }

  public void setOnWordChangeListener(OnWordChangeListener wordChangeListener) {
    this.wordChangeListener = wordChangeListener;
  }

  private void initPageListener() {
    pageLayoutManager.setOnPageChangeListener(new PageChangeListener() {
      // Applies the word at currentPosition without waiting for a swipe, and on the very first run
      // schedules the guide 2 s later.
      @Override
      public void onPageReset() {
        //获取当前选中的page
        Log.e("AssistVideoFragment", "onInitComplete");
        if (WordListCache.cachedWordTables == null)
          return;
        if (currentPosition >= WordListCache.cachedWordTables.size())
          return;
        suppressPageCallback = false;
        WordTable currentWord = WordListCache.cachedWordTables.get(currentPosition);
        updateWord(currentWord);
        if (wordChangeListener != null && WordListCache.cachedWordTables != null)
          wordChangeListener.onWordChanged(currentWord);
        // The flag defaults to true and is written false before the guide is scheduled, so the
        // guide is queued at most once per stored preference.
        boolean showGuide = (boolean) PreferenceUtil.get(ForeignersApp.context, "show_assist_video_guide_key", true);
        if (showGuide) {
          PreferenceUtil.put(ForeignersApp.context, "show_assist_video_guide_key", false);
          rewardHandler.sendEmptyMessageDelayed(0, 2000);
        }
      }

      @Override
      public void onStateChanged(boolean isNext, int position) {
        Log.e("AssistVideoFragment", "onPageRelease 选中位置:" + position);
        // Stops the player only when the page being released is the one playing.
        if (currentPosition == position) {
          stopVideo();
        }
      }

      @Override
      public void onPageSelected(int position, boolean isBottom) {
        Log.e("AssistVideoFragment", "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
        if (WordListCache.cachedWordTables == null)
          return;
        if (position >= WordListCache.cachedWordTables.size())
          return;
        // A swipe to a new position, or any selection while the flag is set, updates the word and
        // notifies the listener. The flag is cleared either way.
        if (currentPosition != position || suppressPageCallback) {
          currentPosition = position;
          WordTable currentWord = WordListCache.cachedWordTables.get(position);
          updateWord(currentWord);
          if (wordChangeListener != null && WordListCache.cachedWordTables != null)
            wordChangeListener.onWordChanged(currentWord);
        }
        suppressPageCallback = false;
      }
    });
  }

  /**
   * Shows the bar at once when an ad is ready; otherwise it starts a load, and onRewardVideoLoaded
   * shows the bar later.
   */
  private void loadOrShowReward() {
    if (PangolinManager.INSTANCE.hasRewardVideo()) {
      showRewardView();
    } else {
      PangolinManager.INSTANCE.loadRewardVideo(PangolinManager.REWARD_VIDEO_CODE_ID);
    }
  }

  /**
   * Does nothing while hidden. VIP users and words whose charge is not "yes" play straight away
   * without counters, and return before updateFreeNum. Other words play only if ForeignersApp
   * treats them as free; if not, the invite dialog and the reward path are used. The analytics tag
   * says whether the play came from a reward or the daily quota.
   */
  private void updateWord(WordTable currentWord) {
    if (currentWord == null)
      return;
    if (!isVisibleToUser()) {
      return;
    }
    stopVideo();
    if (ForeignersApp.user != null && (ForeignersApp.user.vip || !"yes".equals(currentWord.charge))) {
      freeNumView.setVisibility(View.GONE);
      rewardView.setVisibility(View.GONE);
      reportVideoClick("VIP");
      return;
    }
    boolean receiveAward = (boolean) PreferenceUtil.get(ForeignersApp.context, "receive_award_key", false);
    boolean isRewardWord = ForeignersApp.isWordWatched(currentWord);
    if (ForeignersApp.isFreeWord(currentWord)) {
      rewardView.setVisibility(View.GONE);
      // For gated words bindItem left the player empty and hidden, so the URL is set here before
      // playback starts.
      updateWatchedState(currentWord, isRewardWord);
      reportVideoClick(receiveAward ? "激励视频奖励" : "每日免费");
    } else {
      resetState();
      loadOrShowReward();
    }
    updateFreeNum();
  }

  /**
   * Hidden while the reward bar is up. Otherwise it shows the remaining free count, clamped at 0,
   * and animates a floating copy when the count changes.
   */
  private void updateFreeNum() {
    if (!isVisibleToUser()) {
      return;
    }
    if (rewardView.getVisibility() == View.VISIBLE) {
      freeNumView.setVisibility(View.GONE);
      return;
    }
    int freeNum = ForeignersApp.getFreeNum();
    if (freeNum < 0) {
      freeNum = 0;
    }
    String oldString = freeNumText.getText().toString().trim();
    if (!TextUtils.isEmpty(oldString)) {
      // freeNumText only ever holds the integer written below, so the parse matches the previous
      // value.
      int oldNum = Integer.parseInt(oldString);
      // The animation runs on a decrease (3 to 2) or on a refill from zero (0 to 1), but not on a
      // rise such as 2 to 3.
      if (oldNum > freeNum || oldNum == 0 && freeNum > 0) {
        freeNumAnimText.setVisibility(View.VISIBLE);
        freeNumAnimText.setAlpha(1f);
        freeNumAnimText.setScaleX(1f);
        freeNumAnimText.setScaleY(1f);
        freeNumAnimText.setTranslationY(0f);

        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(freeNumAnimText, "alpha", 1f, 0f));
        animatorList.add(ObjectAnimator.ofFloat(freeNumAnimText, "scaleX", 1f, 0.8f));
        animatorList.add(ObjectAnimator.ofFloat(freeNumAnimText, "scaleY", 1f, 0.8f));
        // Over 1 s the copy fades, shrinks to 80% and rises 70 px.
        animatorList.add(ObjectAnimator.ofFloat(freeNumAnimText, "translationY", 0f, -70f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(1000);
        animatorSet.start();
      }
    }
    freeNumText.setText("" + freeNum);
    freeNumView.setVisibility(View.VISIBLE);
  }

  /**
   * The reward bar and the free counter are shown alternately, never both.
   */
  private void showRewardView() {
    if (!isVisibleToUser()) {
      return;
    }
    freeNumView.setVisibility(View.GONE);
    rewardView.setVisibility(View.VISIBLE);
  }

  /**
   * Works on the attached child chosen by getCurrentChildIndex, not on the adapter holder. It
   * marks the word as watched when watchedFree is set and loads the chosen URL into the player.
   */
  private void updateWatchedState(WordTable currentWord, boolean watchedFree) {
    if (currentWord == null) {
      return;
    }
    if (!isVisibleToUser()) {
      return;
    }
    int index = getCurrentChildIndex();
    View childView = videoList.getChildAt(index);
    if (childView == null) {
      return;
    }

    MyJZVideoPlayer videoView = childView.findViewById(R.id.video_view);
    TextView watchtextView = childView.findViewById(R.id.word_watched);
    if (watchedFree && watchtextView != null) {
      watchtextView.setVisibility(View.VISIBLE);
    }
    if (videoView != null) {
      String assistVideoUrl = currentWord.short_assist_video;
      String thumbnail = currentWord.sa_h_thumbnail;
      // display_flag 2 or a missing short thumbnail falls back to the full assist video
      if (currentWord.display_flag == 2 || TextUtils.isEmpty(thumbnail)) {
        assistVideoUrl = currentWord.assistVideo;
        thumbnail = currentWord.assistThumbnail;
      }
      videoView.setUrls(assistVideoUrl);
      videoView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Starts or resumes the player in the current child. Before that it logs E04_A01 with the tag,
   * and afterwards Click_video with the word name when the word can be resolved.
   */
  private void reportVideoClick(String tag) {
    if (!isVisibleToUser()) {
      return;
    }
    int index = getCurrentChildIndex();
    View childView = videoList.getChildAt(index);
    if (childView == null) {
      return;
    }
    MyJZVideoPlayer videoView = childView.findViewById(R.id.video_view);
    if (videoView != null) {
      MobclickAgent.onEvent(ForeignersApp.context, "E04_A01", tag);
      videoView.startOrResume();
      if (WordListCache.cachedWordTables != null && currentPosition < WordListCache.cachedWordTables.size()) {
        WordTable currentWord = WordListCache.cachedWordTables.get(currentPosition);
        if (currentWord != null) {
          Bundle bundle = new Bundle();
          bundle.putString("video_name", currentWord.name);
          AnalyticsManager.INSTANCE.logEvent("Click_video", bundle);
        }
      }
    }
  }

  private void stopVideo() {
    VideoPlayerHelper.resetPlayer();
  }

  // Once past the first page the selected item is the second attached child
  private int getCurrentChildIndex() {
    int index = 0;
    if (videoList != null) {
      if (videoList.getChildCount() > 1 && currentPosition != 0) {
        index = 1;
      } else {
        index = 0;
      }
    }
    return index;
  }

  @Override
  public void a(BGARefreshLayout layout) {
    // Pull-down refresh is disabled
  }

  /**
   * Loads the next page of words, using WordListCache.timestamp as the cursor and the user's last
   * course. A zero cursor or no user means there is nothing to load, and the method returns false.
   */
  @Override
  public boolean b(BGARefreshLayout layout) {
    if (WordListCache.timestamp == 0 || ForeignersApp.user == null) {
      return false;
    }
    ForeignersApiService.INSTANCE.getVideoList(ForeignersApp.user.last_course.course_id, WordListCache.timestamp)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<AssistVideoRespData>() {

        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(AssistVideoRespData respData) {
          handleVideos(respData);
        }

        public void handleVideos(AssistVideoRespData respData) {
          refreshLayout.d();
          // A non-zero np becomes the next cursor and keeps load-more enabled. A zero np ends
          // paging.
          if (respData != null && respData.info.np != 0) {
            WordListCache.timestamp = respData.info.np;
            refreshLayout.setIsShowLoadingMoreView(true);
          } else {
            WordListCache.timestamp = 0;
            refreshLayout.setIsShowLoadingMoreView(false);
          }
          // New words are appended to the shared list that backs getItemCount. An empty page also
          // ends paging.
          if (respData.list != null && respData.list.size() > 0) {
            WordListCache.cachedWordTables.addAll(respData.list);
            adapter.notifyDataSetChanged();
          } else {
            WordListCache.timestamp = 0;
            refreshLayout.setIsShowLoadingMoreView(false);
          }
        }

        @Override
        public void onError(Throwable e) {
          // A failed load turns load-more off and does not clear the cursor.
          refreshLayout.d();
          refreshLayout.setIsShowLoadingMoreView(false);
        }

        @Override
        public void onComplete() {
          refreshLayout.d();
        }
      });
    return true;
  }

  class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Per-item counterpart of the fragment spacer logic, set the opposite way; see initView.
     */
    private boolean hideBottomPlace = VideoPlayerHelper.isNarrowScreen();

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((VideoViewHolder) holder, position);
    }

    public VideoAdapter() {
    }

    public VideoViewHolder createItemHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assist_video, parent, false);
      return new VideoViewHolder(itemView);
    }

    /**
     * watchedText is reset because holders are reused, and only updateWatchedState shows it again.
     * Gated words get an empty, hidden player until updateWatchedState or a VIP check fills it.
     * The thumbnail is loaded in every case.
     */
    public void bindItem(VideoViewHolder itemHolder, int position) {
      WordTable wordTable = WordListCache.cachedWordTables.get(position);
      itemHolder.watchedText.setVisibility(View.GONE);
      itemHolder.wordText.setText(wordTable.name);
      String firstTranslations = wordTable.getFirstTranslations(true);
      setTranslations(itemHolder.explainText, firstTranslations);
      String assistVideoUrl = wordTable.short_assist_video;
      String thumbnail = wordTable.sa_h_thumbnail;
      // display_flag 2 or a missing short thumbnail falls back to the full assist video
      if (wordTable.display_flag == 2 || TextUtils.isEmpty(thumbnail)) {
        assistVideoUrl = wordTable.assistVideo;
        thumbnail = wordTable.assistThumbnail;
      }
      if (ForeignersApp.user != null && (ForeignersApp.user.vip || !"yes".equals(wordTable.charge))) {
        itemHolder.videoPlayer.setUrls(assistVideoUrl);
        itemHolder.videoPlayer.setVisibility(View.VISIBLE);
      } else {
        itemHolder.videoPlayer.setUrls("");
        itemHolder.videoPlayer.setVisibility(View.GONE);
      }
      ImageLoader.load(activity, thumbnail, itemHolder.backgroundImage);
      ImageLoader.load(activity, thumbnail, itemHolder.thumbImage);
      itemHolder.videoPlayer.setThumbImageView(itemHolder.thumbImage);
    }

    @Override
    public int getItemCount() {
      // An unset list counts as zero items.
      return WordListCache.cachedWordTables == null ? 0 : WordListCache.cachedWordTables.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

      MyJZVideoPlayer videoPlayer;

      TextView wordText;
      TextView explainText;
      TextView watchedText;
      ImageView backgroundImage;
      ImageView thumbImage;
      View bottomPlace;

      public VideoViewHolder(View itemView) {
        super(itemView);
        bottomPlace = itemView.findViewById(R.id.bottom_place);
        RelativeLayout.LayoutParams bottomPlaceLayoutParams = (RelativeLayout.LayoutParams) bottomPlace.getLayoutParams();
        if (hideBottomPlace) {
          bottomPlaceLayoutParams.height = 0;
          bottomPlace.setLayoutParams(bottomPlaceLayoutParams);
        } else {
          int height = getResources().getDimensionPixelSize(R.dimen.main_bottom_navigation_height);
          bottomPlaceLayoutParams.height = height;
          bottomPlace.setLayoutParams(bottomPlaceLayoutParams);
        }
        backgroundImage = itemView.findViewById(R.id.assist_video_bg);
        videoPlayer = itemView.findViewById(R.id.video_view);
        wordText = itemView.findViewById(R.id.word);
        explainText = itemView.findViewById(R.id.word_explain);
        watchedText = itemView.findViewById(R.id.word_watched);
        // Every item loops its video and reports its first seek to videoPlayerListener.
        videoPlayer.setSeekCompleteListener(videoPlayerListener);
        videoPlayer.setLooping(true);
        // The thumbnail view is created in code and given to the player in bindItem, not inflated
        // from the item layout.
        thumbImage = new ImageView(activity);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      }
    }

    /**
     * Each non-greedy [[...]] marker is covered by an image span drawn from its inner text; for
     * example, "a [[n.]] b" puts one span over "[[n.]]" built from "n.". The text keeps its
     * length, so the match indices line up with the builder.
     */
    private void setTranslations(TextView text, String wordTranslations) {
      if (!TextUtils.isEmpty(wordTranslations)) {
        text.setVisibility(View.VISIBLE);
        Pattern p = Pattern.compile("\\[\\[.*?\\]\\]");
        Matcher m = p.matcher(wordTranslations);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(wordTranslations);
        while (m.find()) {
          int start = m.start();
          int end = m.end();
          String original = wordTranslations.substring(start + 2, end - 2);
          VerticalCenterImageSpan span = new VerticalCenterImageSpan(SpanUtils.createDrawable(activity, original));
          spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        text.setText(spannableString);
      } else {
        text.setText("");
        text.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Logs E04_A02 the first time a player reports a completed seek.
   */
  private MyJZVideoPlayer.OnSeekCompleteListener videoPlayerListener = new MyJZVideoPlayer.OnSeekCompleteListener() {
    @Override
    public void onFirstSeekComplete() {
      MobclickAgent.onEvent(ForeignersApp.context, "E04_A02");
    }
  };

  /**
   * Told the word each time a page reset or a page selection applies one.
   */
  public interface OnWordChangeListener {
    void onWordChanged(WordTable wordTable);
  }
}
