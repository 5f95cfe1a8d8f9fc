/*
 * Shows a dialog asking the user to rate the app in an app market. The back key is swallowed, so
 * only the two buttons close it. The invite button records an analytics event and a preference
 * flag, then opens the market listing for this package. The close button only cancels.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

public class InviteCommentDialog extends Dialog implements View.OnClickListener{
    private Context context;

    private ViewGroup rootView;
    private RoundRectLayout roundLayout;
    private TextView inviteButton;
    private ImageView closeButton;

    public InviteCommentDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public InviteCommentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Returning true consumes the back key, so the dialog cannot be dismissed that way.
     */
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
            case R.id.invite_comment:
                // 去应用市场评论
                openMarket();
                // 隐藏对话框
                cancel();
                break;
            case R.id.invite_comment_close:
                cancel();
                break;
        }
    }

    /**
     * 打开应用市场
     */
    private void openMarket() {
        // The event is logged before the try, so it counts even when no market app can be opened.
        MobclickAgent.onEvent(ForeignersApp.appContext, "E04_A05");
        try {
            // The flag is saved before the launch, so it stays true even if startActivity then
            // fails and the toast is shown.
            PreferenceUtil.put(ForeignersApp.appContext, "start_invite_comment", true);
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an activity from a context that is not an Activity requires NEW_TASK.
            // Without it, such a context would throw here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "您的手机没有安装应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated without a parent. setContentView then makes it the dialog's whole
        // content.
        rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.dialog_invite_comment_layout, null);
        roundLayout = (RoundRectLayout) rootView.findViewById(R.id.invite_comment_round_layout);
        // A radius of 10 dp is converted to pixels for the current screen density.
        roundLayout.setCornerRadius(DensityUtils.dp2px(context, 10.0F));
        inviteButton = (TextView) rootView.findViewById(R.id.invite_comment);
        closeButton = (ImageView) rootView.findViewById(R.id.invite_comment_close);
        inviteButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setContentView(rootView);
    }
}
