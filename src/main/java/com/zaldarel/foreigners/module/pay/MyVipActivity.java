/*
 * Shows the signed-in user's membership status: avatar, name, a badge when the user is a VIP, the
 * expiry date and the days left. All of it is read from the shared ForeignersApp.user and
 * refreshed on every resume. The title bar opens a customer-service dialog whose button copies a
 * contact number to the clipboard. widgetClick opens either the renewal purchase screen or the
 * common-problems page. onPostCreate closes the screen when no user is logged in.
 */
package com.zaldarel.foreigners.module.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.more.CommonProblemActivity;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.TitleView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyVipActivity extends NewBaseActivity {

    private TitleView titleView;

    private RelativeLayout commonProblemLayout;
    private TextView vipRenewView;

    private ImageView userHeaderView;
    private ImageView userVipTipView;
    private TextView userNameView;
    private TextView userVipEndTimeView;
    private TextView vipResidueDaysView;

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.window_fg_new));
        titleView.setTitleCenterContent("我的VIP会员");
        // The right-hand title text opens a dialog that shows the contact number, and its confirm
        // button copies that same number.
        titleView.setRightText("客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog commonDialog = new CommonDialog(context, R.style.common_dialog_style);
                commonDialog.setMessage("请添加客服QQ号:123456789").setConfirmButton("复制QQ号", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyToClipboard("123456789");
                    }
                }).show();
            }
        });
        titleView.setDivideShow(false);
        vipRenewView = (TextView) findViewById(R.id.vip_renew);
        userHeaderView = (ImageView) findViewById(R.id.user_header);
        userVipTipView = (ImageView) findViewById(R.id.user_vip_tip);
        userNameView = (TextView) findViewById(R.id.user_name);
        userVipEndTimeView = (TextView) findViewById(R.id.user_vip_end_time);
        vipResidueDaysView = (TextView) findViewById(R.id.vip_residue_days);

        commonProblemLayout = (RelativeLayout) findViewById(R.id.ll_common_problem);

        vipRenewView.setOnClickListener(this);
        commonProblemLayout.setOnClickListener(this);
    }

    private void copyToClipboard(String str) {
        // Null or empty input returns before the clipboard is touched, so no success toast
        // appears.
        if (TextUtils.isEmpty(str)) {
            return;
        }

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label; only the plain text is used when pasting.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, str));
        if (clipboardManager.hasPrimaryClip()) {
            clipboardManager.getPrimaryClip().getItemAt(0).getText();
        }
        Toasts.show("复制成功");
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        if(ForeignersApp.user == null){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is reread on each resume, so changes made on screens opened from here, such as
        // a renewal, appear when the user comes back.
        refreshUserInfo();
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // 头像
        ImageLoader.loadAvatar(context, ForeignersApp.user.header, userHeaderView);
        // An empty name leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(ForeignersApp.user.name)) {
            userNameView.setText(ForeignersApp.user.name);
        }
        if (ForeignersApp.user.vip) {
            userVipTipView.setVisibility(View.VISIBLE);
        } else {
            userVipTipView.setVisibility(View.GONE);
        }

        // Without an end date, both the date and the day count are hidden; with one, both are
        // shown together.
        if(!TextUtils.isEmpty(ForeignersApp.user.vip_end_date)){
            userVipEndTimeView.setVisibility(View.VISIBLE);
            vipResidueDaysView.setVisibility(View.VISIBLE);
            userVipEndTimeView.setText("会员有效期至：" + ForeignersApp.user.vip_end_date);
            int residueDays = getRemainingDays(ForeignersApp.user.vip_end_date);
            vipResidueDaysView.setText("会员" + residueDays + "天后到期");
        }else{
            userVipEndTimeView.setVisibility(View.GONE);
            vipResidueDaysView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns whole days left, counting a partial day as a full one, or 0 when the date has passed
     * or cannot be parsed. The date parses to local midnight at the start of that day. Example: 36
     * hours left is 129600000 ms, and 129600000 / 86400000 = 1, plus 1 gives 2 days. One hour left
     * gives 0 + 1 = 1 day. A past date keeps 0.
     */
    private int getRemainingDays(String vipEndDate) {
        int residueDays = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date endDate = sdf.parse(vipEndDate);
            long current = System.currentTimeMillis();
            long residueMills = endDate.getTime() - current;
            if (residueMills > 0) {
                residueDays = (int) (residueMills / (24 * 60 * 60 * 1000)) + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return residueDays;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_vip;
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.vip_renew:{
                Intent i = new Intent(context, BuyVipActivity.class);
                // The extra tells the purchase screen which entry point opened it.
                i.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "我的VIP_续费");
                startActivity(i);
                break;
            }
            case R.id.ll_common_problem: {
                Intent i = new Intent(context, CommonProblemActivity.class);
                startActivity(i);
                break;
            }
        }
    }
}
