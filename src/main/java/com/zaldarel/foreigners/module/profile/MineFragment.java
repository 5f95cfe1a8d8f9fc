/*
 * Shows the user's profile screen: avatar and name, VIP status, invitation-code entry, study
 * statistics and a menu of links to other activities. onCreateView inflates the layout and
 * onViewCreated binds every view through initViews and initStudyViews, registering this fragment
 * as their click listener. onResume and loadData both run updateUserInfo, which reads the shared
 * static ForeignersApp.user and fills the views, handing the statistics to showStatDetail. onClick
 * dispatches on the view id, and it and updateUserInfo write to the bound fields, so they rely on
 * initViews having run first.
 */
package com.zaldarel.foreigners.module.profile;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseFragment;
import com.zaldarel.foreigners.data.bean.table.StatDetail;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.VideoActivity;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.module.more.ContactUsActivity;
import com.zaldarel.foreigners.module.more.InputInvitationCodeActivity;
import com.zaldarel.foreigners.module.more.InviteFriendActivity;
import com.zaldarel.foreigners.module.more.MoreActivity;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.widget.RankIntroducePopupWindow;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * 我的页面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

  private TitleView titleView;
  private ImageView userHeader;
  private ImageView vipTip;
  private TextView vipEndDate;
  private TextView userName;
  private TextView userNameTip;
  private RelativeLayout contactUsLayout;
  private RelativeLayout inviteFriendLayout;
  private RelativeLayout buyVipLayout;
  private TextView buyVipContent;
  private TextView buyVipButton;
  private RelativeLayout inputInviteCodeLayout;
  private RelativeLayout settingLayout;
  private RelativeLayout guideLayout;
  private RelativeLayout introduceVideoLayout;

  private TextView segmentRank;
  private TextView userRanking;
  private LinearLayout studyInfoLayout;
  private RelativeLayout rootView;

  private TextView userStudyWordNum;
  private TextView userStudyDayNum;
  private TextView userStudyDuration;

  private LinearLayout completeDataLayout;
  private TextView completeData;
  private ImageView completeDataRight;
  private LinearLayout studyInfoMoreLayout;

  private TextView userNewStudyWordNum;
  private TextView wordNumPerDay;
  private TextView wordAccuracy;
  private TextView durationPerTimes;
  private TextView shareDays;
  private TextView wordStarNum;
  private TextView fullStarAccuracy;
  private TextView completeBookNum;

  /**
   * No arguments Bundle is set, so the fragment needs no state from its creator.
   */
  public static MineFragment newInstance() {
    MineFragment fragment = new MineFragment();
    return fragment;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View contentView = inflater.inflate(R.layout.fragment_mine, container, false);
    return contentView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The fragment lifecycle runs onViewCreated before onResume, so every field is bound before
    // updateUserInfo first writes to it.
    initViews(view);
  }

  @Override public void onResume() {
    super.onResume();
    // Re-reads ForeignersApp.user on each resume, so values changed while another activity was in
    // front, such as after login or buying VIP, appear on return.
    updateUserInfo();
  }

  @Override protected void onVisible() {
    super.onVisible();
  }

  /**
   * Uses the same refresh path as onResume, so both entry points show identical data.
   */
  @Override protected void loadData() {
    updateUserInfo();
  }

  /**
   * Binds the header and menu views, sets the title bar to a translucent background with no
   * divider and no left button, then binds the statistics views.
   */
  public void initViews(View view) {
    titleView = (TitleView) view.findViewById(R.id.title_view);
    userHeader = (ImageView) view.findViewById(R.id.iv_user_header);
    vipTip = (ImageView) view.findViewById(R.id.user_vip_tip);
    vipEndDate = (TextView) view.findViewById(R.id.vip_end_date);
    userName = (TextView) view.findViewById(R.id.tv_user_name);
    userNameTip = (TextView) view.findViewById(R.id.tv_user_name_tip);
    contactUsLayout = (RelativeLayout) view.findViewById(R.id.ll_more_contact_us);
    inviteFriendLayout = (RelativeLayout) view.findViewById(R.id.ll_profile_invite_friend);
    buyVipLayout = (RelativeLayout) view.findViewById(R.id.ll_buy_vip);
    buyVipContent = (TextView) view.findViewById(R.id.buy_vip_content);
    buyVipButton = (TextView) view.findViewById(R.id.buy_vip_btn);
    inputInviteCodeLayout = (RelativeLayout) view.findViewById(R.id.ll_input_invite_code);
    settingLayout = (RelativeLayout) view.findViewById(R.id.ll_profile_setting);
    guideLayout = (RelativeLayout) view.findViewById(R.id.ll_profile_guide);
    introduceVideoLayout = (RelativeLayout) view.findViewById(R.id.introduce_video);

    titleView.setTitleBackground(getResources().getColor(R.color.translucent));
    titleView.setTitleCenterContent(getString(R.string.main_bottom_mine));
    titleView.setDivideShow(false);
    titleView.setLeftVisible(false);

    // Only views registered here reach onClick; a new menu row needs both a listener here and a
    // case in the switch.
    userHeader.setOnClickListener(this);
    userName.setOnClickListener(this);
    contactUsLayout.setOnClickListener(this);
    inviteFriendLayout.setOnClickListener(this);
    inputInviteCodeLayout.setOnClickListener(this);
    settingLayout.setOnClickListener(this);
    guideLayout.setOnClickListener(this);
    introduceVideoLayout.setOnClickListener(this);
    buyVipLayout.setOnClickListener(this);

    initStudyViews(view);
  }

  /**
   * Binds the rank label and both statistics panels; the expandable panel and its toggle row are
   * wired here.
   */
  private void initStudyViews(View view) {
    segmentRank = (TextView) view.findViewById(R.id.segment_rank);
    userRanking = (TextView) view.findViewById(R.id.user_ranking);
    studyInfoLayout = (LinearLayout) view.findViewById(R.id.user_study_info_layout);
    rootView = (RelativeLayout) view.findViewById(R.id.root_view);
    // The LayoutTransition animates layout changes among rootView's children instead of letting
    // them jump into place.
    rootView.setLayoutTransition(new LayoutTransition());

    userStudyWordNum = (TextView) view.findViewById(R.id.user_study_word_num);
    userStudyDayNum = (TextView) view.findViewById(R.id.user_study_day_num);
    userStudyDuration = (TextView) view.findViewById(R.id.user_study_duration);

    segmentRank.setOnClickListener(this);

    studyInfoMoreLayout = (LinearLayout) view.findViewById(R.id.user_study_info_more_layout);
    // The extra statistics start hidden, so the first tap on completeDataLayout takes the expand
    // branch in onClick.
    studyInfoMoreLayout.setVisibility(View.GONE);
    userNewStudyWordNum = (TextView) view.findViewById(R.id.user_new_study_word_num);
    wordNumPerDay = (TextView) view.findViewById(R.id.user_study_word_num_per_day);
    wordAccuracy = (TextView) view.findViewById(R.id.user_study_word_accuracy);
    durationPerTimes = (TextView) view.findViewById(R.id.user_study_duration_per_times);
    shareDays = (TextView) view.findViewById(R.id.user_study_share_days);
    wordStarNum = (TextView) view.findViewById(R.id.user_study_word_star_num);
    fullStarAccuracy = (TextView) view.findViewById(R.id.user_study_word_full_star_accuracy);
    completeBookNum = (TextView) view.findViewById(R.id.user_study_complete_book_num);

    completeDataLayout = (LinearLayout) view.findViewById(R.id.complete_data_layout);
    completeData = (TextView) view.findViewById(R.id.complete_data);
    completeDataRight = (ImageView) view.findViewById(R.id.complete_data_right);

    completeDataLayout.setOnClickListener(this);
  }

  private void updateUserInfo() {
    // With no ForeignersApp.user, every view keeps its layout defaults.
    if (ForeignersApp.user == null) {
      return;
    }
    ImageLoader.loadAvatar(activity, ForeignersApp.user.header, userHeader);
    // An empty name leaves the name tip visible and the layout's placeholder name; onClick treats
    // the same empty name as not logged in.
    if (!TextUtils.isEmpty(ForeignersApp.user.name)) {
      userName.setText(ForeignersApp.user.name);
      userNameTip.setVisibility(View.GONE);
    }
    // 学习信息
    showStatDetail(ForeignersApp.user.stat_detail);
    // vip信息
    if (ForeignersApp.user.vip) {
      // VIP users get the badge, their expiry date in the buy-row text and a renew label;
      // vipEndDate is hidden in both branches.
      vipTip.setVisibility(View.VISIBLE);
      vipEndDate.setVisibility(View.GONE);
      buyVipContent.setText("会员有效期至：" + ForeignersApp.user.vip_end_date);
      buyVipButton.setText("续费");
    } else {
      vipTip.setVisibility(View.GONE);
      vipEndDate.setVisibility(View.GONE);

      // The text comes from remote online configuration; when it is empty or absent the layout's
      // default text stays.
      String buyVipText = OnlineConfigAgent.getInstance()
          .getConfigParams(activity, "buy_vip_content");
      if (!TextUtils.isEmpty(buyVipText)) {
        buyVipContent.setText(buyVipText);
      }
      buyVipButton.setText("开通会员");
    }
    // 输入邀请码
    if (ForeignersApp.user.inviter_code) {
      inputInviteCodeLayout.setVisibility(View.GONE);
    } else {
      inputInviteCodeLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Fills both statistics panels from one StatDetail; the ranking is shortened with a W suffix
   * from 10000 upward.
   */
  private void showStatDetail(StatDetail statDetail) {
    if (statDetail == null) {
      return;
    }

    segmentRank.setText("段位：" + statDetail.segment_rank);
    if (statDetail.user_rank >= 10000) {
      // Dividing by 10000.0 gives a double, e.g. user_rank 123456 prints "12.3456W" and 10000
      // prints "1.0W", while 9999 takes the else branch unchanged.
      double userRank = statDetail.user_rank / 10000.0;
      userRanking.setText("排名：" + userRank + "W");
    } else {
      userRanking.setText("排名：" + statDetail.user_rank);
    }
    // Concatenating with "" hands setText a String, so a numeric field is never taken as a string
    // resource id by setText(int).
    userStudyWordNum.setText("" + statDetail.master_words_count);
    userStudyDayNum.setText("" + statDetail.total_study_days);
    userStudyDuration.setText("" + statDetail.total_study_minutes);

    // more
    userNewStudyWordNum.setText("" + statDetail.new_learnt_words_count);
    wordNumPerDay.setText("" + statDetail.average_study_words);
    wordAccuracy.setText("" + statDetail.right_rate);
    durationPerTimes.setText("" + statDetail.average_study_minutes);
    shareDays.setText("" + statDetail.max_days);
    wordStarNum.setText("" + statDetail.star_count);
    fullStarAccuracy.setText("" + statDetail.three_star_rate);
    completeBookNum.setText("" + statDetail.complete_book_count);
  }

  @Override public void onClick(View view) {
    // Every click, including settings and contact, is ignored while ForeignersApp.user is null.
    if (ForeignersApp.user == null) {
      return;
    }

    switch (view.getId()) {
      case R.id.ll_profile_setting:
        startActivity(new Intent(activity, MoreActivity.class));
        break;
      case R.id.iv_user_header:
      case R.id.tv_user_name:
        // Tapping the avatar or name opens login only while the name is empty; for a named user it
        // does nothing.
        if (TextUtils.isEmpty(ForeignersApp.user.name)) {
          startActivity(new Intent(activity, LoginActivity.class));
        }
        break;
      case R.id.ll_more_contact_us:
        startActivity(new Intent(activity, ContactUsActivity.class));
        break;
      case R.id.ll_profile_invite_friend:
        // The analytics event is recorded before the invite screen opens, with the page name as
        // its label.
        MobclickAgent.onEvent(activity, "E01_A06", "我的");
        startActivity(new Intent(activity, InviteFriendActivity.class));
        break;
      case R.id.ll_input_invite_code:
        // Entering a code requires a named user; anyone else is sent to login first.
        if (TextUtils.isEmpty(ForeignersApp.user.name)) {
          startActivity(new Intent(activity, LoginActivity.class));
        } else {
          startActivity(new Intent(activity, InputInvitationCodeActivity.class));
        }
        break;
      case R.id.introduce_video:
        // Opens the introduction video with a fixed video URL and cover image URL, passed under
        // the keys VideoActivity reads.
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("video_url_key",
            "http://video.example/wordbook/video/2018/1201/2d78573c-f83e-11e8-9dfb-00e04c680840.mp4");
        intent.putExtra("video_cover_url_key",
            "http://image.example/wordbook/image/2018/1201/2d78573c-f83e-11e8-9dfb-00e04c680840.jpg");
        startActivity(intent);
        break;
      case R.id.ll_buy_vip:
        Intent buyVipIntent = new Intent(activity, BuyVipActivity.class);
        // Marks this page as the source for BuyVipActivity.
        buyVipIntent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "我的页面");
        startActivity(buyVipIntent);
        break;
      case R.id.complete_data_layout:
        // isShown is true only when the panel and all its ancestors are visible; the label text
        // and arrow icon are switched together so they always match the panel's state.
        if (studyInfoMoreLayout.isShown()) {
          studyInfoMoreLayout.setVisibility(View.GONE);
          completeData.setText("查看完整数据");
          completeDataRight.setImageResource(R.mipmap.explain_full_open);
        } else {
          studyInfoMoreLayout.setVisibility(View.VISIBLE);
          completeData.setText("收起");
          completeDataRight.setImageResource(R.mipmap.explain_full_close);
        }
        break;
      case R.id.segment_rank:
        // The tapped rank label itself becomes the popup's anchor.
        showRankPopup(view);
        break;
    }
  }

  /**
   * Switches the rank label's right arrow to the close icon while the popup is open, and the
   * dismiss listener puts back the open icon however the popup is closed.
   */
  private void showRankPopup(View v) {
    Drawable drawableRight = activity.getResources().getDrawable(R.mipmap.explain_full_close);
    segmentRank.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

    RankIntroducePopupWindow popupWindow = new RankIntroducePopupWindow(activity);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        Drawable drawableClose =
            activity.getResources().getDrawable(R.mipmap.explain_full_open);
        segmentRank.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableClose, null);
      }
    });

    // Offsets are given in dp and converted to pixels so the popup sits at the same physical
    // distance from the label on any screen density.
    int xOffset = DensityUtils.dp2px(activity, 20.0F);
    int yOffset = DensityUtils.dp2px(activity, 9.0F);
    int gravity = Gravity.START;
    // PopupWindowCompat lets the gravity argument of showAsDropDown be used on API levels that
    // lack that overload.
    PopupWindowCompat.showAsDropDown(popupWindow, v, xOffset, yOffset, gravity);
  }
}
