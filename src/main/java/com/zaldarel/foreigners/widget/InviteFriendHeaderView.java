/*
 * Builds the header of the invite-friends screen. setup inflates a layout, sizes its top image
 * from the screen width and hooks up two click targets. showInviteInfo later fills in the invite
 * count, the VIP days and the invite code, and whether a code exists decides whether the login
 * button or the copy hint is shown. Clicking the code row copies the code held on
 * ForeignersApp.user to the clipboard and shows a toast, while clicking the login button opens
 * LoginActivity.
 */
package com.zaldarel.foreigners.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.Toasts;

/**
 * 邀请码
 */
public class InviteFriendHeaderView extends RelativeLayout {

    private Context context;
    private String inviteCode;
    private View rootView;
    private ImageView topImage;
    private LinearLayout inviteCodeLayout;
    private LinearLayout inviteListTitle;
    private TextView inviteCodeText;

    private TextView copyCodeText;
    private TextView loginButton;
    private TextView friendNumText;
    /**
     * Width divided by height for the top image: on a screen 1080 pixels wide, setup sets the
     * height to (int)(1080 / 1.8461539) = 585.
     */
    private float aspectRatio = 1.8461539F;

    public InviteFriendHeaderView(Context context) {
        super(context);
        setup(context);
    }

    public InviteFriendHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public InviteFriendHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_invite_friend_header, null);
        topImage = rootView.findViewById(R.id.invite_friend_top);
        int width = ScreenUtils.getScreenWidth(this.context);
        int height = (int) (width / aspectRatio);
        // The cast requires the top image's parent inside the inflated layout to be a
        // LinearLayout, because each child keeps the params generated by its own parent even when
        // the root is inflated without one.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topImage.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        topImage.setLayoutParams(layoutParams);

        friendNumText = rootView.findViewById(R.id.invite_friend_num);
        inviteCodeLayout = rootView.findViewById(R.id.my_invite_code_layout);
        inviteCodeText = rootView.findViewById(R.id.my_invite_code);
        copyCodeText = rootView.findViewById(R.id.my_invite_code_copy);
        loginButton = rootView.findViewById(R.id.login_btn);
        // Stays hidden until showInviteInfo is called with no invite code.
        loginButton.setVisibility(GONE);
        inviteListTitle = rootView.findViewById(R.id.invite_friend_list_title);

        inviteCodeLayout.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);

        // rootView was inflated without a parent, so its width and height come only from these
        // params when it is attached.
        LinearLayout.LayoutParams rootlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, rootlayoutParams);
    }


    /**
     * Call after construction. Example: an empty code, 3 invites and 30 days give
     * 成功邀请3人，已获得VIP会员30天 with the 3 and the 30 coloured; the login button is shown, the copy hint
     * is hidden and the list title is shown because 3 > 0.
     */
    public void showInviteInfo(String inviteCode, int userInviteNum, int userInviteVipDay) {
        this.inviteCode = inviteCode;
        // The font tags colour only the two numbers, and Html.fromHtml turns them into spans.
        String inviteFriend = "成功邀请<font color=\"#FFFF34\">" + userInviteNum + "</font>人，已获得VIP会员<font color=\"#FFFF34\">" + userInviteVipDay + "</font>天";
        friendNumText.setText(Html.fromHtml(inviteFriend));

        // TextUtils.isEmpty treats null and the empty string alike, so both show the
        // not-yet-obtained text and the login button.
        if (TextUtils.isEmpty(this.inviteCode)) {
            inviteCodeText.setText("我的邀请码：暂未获得");
            loginButton.setVisibility(VISIBLE);
            copyCodeText.setVisibility(GONE);
        } else {
            inviteCodeText.setText("我的邀请码：" + this.inviteCode);
            loginButton.setVisibility(GONE);
            copyCodeText.setVisibility(VISIBLE);
        }

        // The title of the invite list appears only when at least one friend has been invited.
        if (userInviteNum > 0) {
            inviteListTitle.setVisibility(VISIBLE);
        } else {
            inviteListTitle.setVisibility(GONE);
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_invite_code_layout:
                    // Copies the code from ForeignersApp.user, not the inviteCode field set by
                    // showInviteInfo. It does so only when that user exists and its code is
                    // non-empty and passes the extra string comparison.
                    if (ForeignersApp.user != null && !TextUtils.isEmpty(ForeignersApp.user.invite_code) && !"null".endsWith(ForeignersApp.user.invite_code)) {
                        copyInviteCode(ForeignersApp.user.invite_code);
                    }
                    break;
                case R.id.login_btn:
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    break;
            }

        }
    };

    //复制邀请码到剪切板
    private void copyInviteCode(String inviteCode) {
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }
        // setPrimaryClip replaces whatever the clipboard held with a plain-text clip that has a
        // null label.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboard.setPrimaryClip(ClipData.newPlainText(null, inviteCode));
        if (clipboard.hasPrimaryClip()) {
            clipboard.getPrimaryClip().getItemAt(0).getText();
        }

        Toasts.show("复制成功");
    }
}
