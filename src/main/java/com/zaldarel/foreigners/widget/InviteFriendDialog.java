/*
 * Shows a prompt to buy a membership. After construction the caller must call setInviteInfo, or
 * one of the setType shortcuts: that call sets the message and the vipType and fromSource values
 * that name the analytics label. The open button logs "开通_" plus the label, starts BuyVipActivity
 * only when a user is logged in, and cancels. The close button adds one to a stored dismissal
 * counter, logs "关闭_" plus the label, and cancels. The back key is swallowed.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 开通会员提示对话框
 */
public class InviteFriendDialog extends Dialog implements View.OnClickListener{
    private Context context;

    private ViewGroup rootView;
    private RoundRectLayout roundLayout;
    private TextView contentText;
    private TextView inviteButton;
    private ImageView closeButton;

    /**
     * Values 1, 2 and 5 have their own message and any other value shows the 助记 message. The
     * labels map differently: 3 has its own label, while 5 and all other values get 助记视频列表.
     */
    private int vipType;
    private String fromSource;

    public InviteFriendDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public InviteFriendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.invite_friend:
                // 打开会员页面
                MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A17", "开通_" + getSourceLabel());
                // The label is worked out a second time here. Nothing changes between the two
                // calls, so the event and the extra carry the same text.
                openBuyVip(getSourceLabel());
                // 隐藏对话框
                cancel();
                break;
            case R.id.invite_friend_close:
                // 关闭对话框
                int num = (Integer) PreferenceUtil.get(ForeignersApp.appContext, "close_vip_dialog_num_key", 0);
                PreferenceUtil.put(ForeignersApp.appContext, "close_vip_dialog_num_key", num + 1);
                MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A17", "关闭_" + getSourceLabel());
                cancel();
                break;
        }
    }

    private void openBuyVip(String from) {
        // With no logged-in user nothing opens, but onClick still cancels the dialog.
        if (ForeignersApp.user != null) {
            Intent intent = new Intent(context, BuyVipActivity.class);
            intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", from);
            context.startActivity(intent);
        }
    }

    public InviteFriendDialog setInviteType(int vipType) {
        // An empty source makes getSourceLabel fall back to the vipType mapping.
        return setInviteInfo(vipType, "");
    }

    public InviteFriendDialog setType(int vipType) {
        return setInviteType(vipType);
    }

    /**
     * @param vipType 会员提示类型
     * @param fromSource 来源
     */
    public InviteFriendDialog setInviteInfo(int vipType, String fromSource) {
        this.vipType = vipType;
        this.fromSource = fromSource;
        // For example, setInviteInfo(1, "") shows the 跟读 trial-ended message and later reports the
        // label 跟读.
        if (vipType == 1) {
            // 跟读
            contentText.setText("试用结束，开通会员可以无限跟读 ");
        } else if (vipType == 2) {
            // 看口型
            contentText.setText("开通会员，随意看口型学习 ");
        }else if (vipType == 5) {
            contentText.setText("开通会员，学习全部课程 ");
        } else {
            // 助记
            contentText.setText("开通会员，助记视频任意浏览 ");
        }
        // Returning this allows chaining, e.g. new
        // InviteFriendDialog(ctx).setInviteType(2).show().
        return this;
    }

    /**
     * VIP开通来源
     */
    private String getSourceLabel() {
        // A non-empty fromSource always wins. For example, vipType 5 with "" falls through to
        // 助记视频列表.
        if (!TextUtils.isEmpty(fromSource)) {
            return fromSource;
        }
        String label;
        if (vipType == 1) {
            label = "跟读";
        } else if (vipType == 2) {
            label = "看口型";
        } else if (vipType == 3) {
            label = "助记";
        } else {
            label = "助记视频列表";
        }
        return label;
    }

    private void init(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.dialog_invite_friend_layout, null);
        roundLayout = (RoundRectLayout) rootView.findViewById(R.id.invite_friend_round_layout);
        roundLayout.setCornerRadius(DensityUtils.dp2px(context, 10.0F));
        contentText = (TextView) rootView.findViewById(R.id.invite_friend_content);
        inviteButton = (TextView) rootView.findViewById(R.id.invite_friend);
        closeButton = (ImageView) rootView.findViewById(R.id.invite_friend_close);
        inviteButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setContentView(rootView);
    }
}
