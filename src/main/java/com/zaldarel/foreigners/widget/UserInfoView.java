/*
 * A profile header card that shows a user's avatar, name, ID, VIP badge and summary study stats,
 * and reacts to taps on four of its child views. bindUser fills the card from a UserTable and
 * hands its stat_detail to bindStatDetail. onClick dispatches by view id to a rank-explanation
 * popup, the login screen or a share sheet. Both bindUser and onClick read the clickable flag, so
 * setClickable should be called before bindUser for the placeholder name to match.
 */
package com.zaldarel.foreigners.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldarel.foreigners.RankTable;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.StatDetail;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.share.ShareContent;
import com.zaldarel.foreigners.share.ShareHelper;
import com.zaldarel.foreigners.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class UserInfoView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View rootView;

    private ImageView headerView;
    private ImageView vipTipView;
    private TextView nameView;
    private TextView idView;
    private TextView rankView;
    private ImageView rankIconView;
    private LinearLayout rankLayout;
    private TextView rankingView;
    private TextView newWordNumView;
    private TextView studyDayNumView;
    private TextView studyDurationView;

    private UserTable user;
    private boolean clickable;

    public UserInfoView(Context context) {
        super(context);
        initView(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent and then added with explicit
        // MATCH_PARENT/WRAP_CONTENT params, so the card fills this LinearLayout's width.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_user_info, null);

        headerView = (ImageView) rootView.findViewById(R.id.iv_user_header);
        vipTipView = (ImageView) rootView.findViewById(R.id.user_vip_tip);
        nameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        idView = (TextView) rootView.findViewById(R.id.user_id);
        rankView = (TextView) rootView.findViewById(R.id.segment_rank);
        rankIconView = (ImageView) rootView.findViewById(R.id.segment_rank_icon);
        rankLayout = (LinearLayout) rootView.findViewById(R.id.user_rank_layout);
        rankingView = (TextView) rootView.findViewById(R.id.user_ranking);
        newWordNumView = (TextView) rootView.findViewById(R.id.user_new_study_word_num);
        studyDayNumView = (TextView) rootView.findViewById(R.id.user_study_day_num);
        studyDurationView = (TextView) rootView.findViewById(R.id.user_study_duration);

        headerView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        rankView.setOnClickListener(this);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    /**
     * Only records the flag read by bindUser and onClick; super is not called, so the View's own
     * clickable state is left as it was.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * A null user is still stored, which makes onClick ignore every tap, but the views keep
     * whatever they showed before.
     */
    public void bindUser(UserTable user) {
        this.user = user;

        if (user == null) {
            return;
        }
        ImageLoader.load(context, user.header, headerView, R.mipmap.mine_user_header_default, 5);

        // With no name, the text depends on clickable: a tap-to-log-in prompt when the card is
        // interactive, otherwise a plain self label.
        if (!TextUtils.isEmpty(user.name)) {
            nameView.setText(user.name);
        } else if (clickable) {
            nameView.setText("点击登录");
        } else {
            nameView.setText("我");
        }
        idView.setText("ID:" + user.uid);
        if (user.vip) {
            vipTipView.setVisibility(VISIBLE);
        } else {
            vipTipView.setVisibility(GONE);
        }

        bindStatDetail(user.stat_detail);
    }

    /**
     * Returns early on null, leaving the previous stat texts in place.
     */
    private void bindStatDetail(StatDetail detail) {

        if (detail == null) {
            return;
        }

        rankView.setText("" + detail.segment_rank);
        // When segment_rank has no entry in RankTable.rankIcons, the icon background is left
        // unchanged rather than cleared.
        if (RankTable.rankIcons.containsKey(detail.segment_rank)) {
            rankIconView.setBackgroundResource(RankTable.rankIcons.get(detail.segment_rank).intValue());
        }

        // "#.#" keeps at most one decimal and drops a trailing zero, and the same format serves
        // both the rank and the study hours below.
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // Ranks of 10000 or more are shown in units of ten thousand with a "W" suffix: 123456
        // becomes 12.3456, formatted "12.3W"; exactly 10000 gives "1W".
        if (detail.user_rank >= 10000) {
            double rank10W = detail.user_rank;
            rankingView.setText(decimalFormat.format(rank10W / 10000) + "W");
        } else {
            rankingView.setText("" + detail.user_rank);
        }

        newWordNumView.setText("" + detail.new_learnt_words_count);
        studyDayNumView.setText("" + detail.total_study_days);
        // Assigning to a double makes the division below floating-point: 90 minutes gives "1.5",
        // 100 minutes gives 1.666…, shown as "1.7".
        double hours = detail.total_study_minutes;
        studyDurationView.setText("" + decimalFormat.format(hours / 60));
    }

    @Override
    public void onClick(View view) {

        // Taps do nothing until a user is bound and clickable is true.
        if (user == null || !clickable) {
            return;
        }

        switch (view.getId()) {

            case R.id.segment_rank:
                showRankPopup(view);
                break;

            case R.id.iv_user_header:
            case R.id.tv_user_name:
                // Checks the app-wide ForeignersApp.user rather than the bound user, and opens the
                // login screen only when that global user has no name.
                if (TextUtils.isEmpty(ForeignersApp.user.name)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.user_rank_layout:
                // 分享好友
                MobclickAgent.onEvent(ForeignersApp.context, "E13_A10");
                ShareContent shareContent = ShareHelper.create();
                shareContent.type = ShareContent.TYPE_DEFAULT;
                // The cast requires the view's Context to be an Activity.
                ShareHelper.share((Activity)context, shareContent);
                break;
        }
    }

    /**
     * The rank text's right-hand icon is switched to the "close" drawable while the popup is open,
     * and the dismiss listener restores the "open" drawable.
     */
    private void showRankPopup(View anchor) {
        Drawable right = context.getResources().getDrawable(R.mipmap.explain_full_close);
        rankView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);

        RankIntroducePopupWindow popupWindow = new RankIntroducePopupWindow(context);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable right = context.getResources().getDrawable(R.mipmap.explain_full_open);
                rankView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
            }
        });

        // Drops the popup below the anchor, shifted 110dp toward the start edge and 5dp down.
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, DensityUtils.dp2px(context, -110.0F),
                DensityUtils.dp2px(context, 5.0F), Gravity.START);
    }
}
