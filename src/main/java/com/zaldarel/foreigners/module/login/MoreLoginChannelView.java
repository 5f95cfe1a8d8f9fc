/*
 * Presents login channels inside a dialog and forwards the user's choice to a
 * LoginChannelListener. The phone row and one other channel row are hidden on inflation, and a
 * handled click on a channel or on cancel closes the dialog given by setDialog. Both the listener
 * and the dialog may be left unset, because each use is null-checked.
 */
package com.zaldarel.foreigners.module.login;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class MoreLoginChannelView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private View rootView;

    private TextView qqView;
    private TextView phoneView;
    private TextView huaweiView;
    private TextView cancelView;
    private Dialog dialog;

    /**
     * Receives the chosen channel; if it is null, a channel click only closes the dialog.
     */
    private LoginChannelListener loginInterface;

    /**
     * One callback per channel row, each invoked from the row's click before the dialog is
     * cancelled.
     */
    public interface LoginChannelListener {
        void onQqLogin();

        void onPhoneLogin();

        void onHuaweiLogin();
    }

    public MoreLoginChannelView(Context context) {
        super(context);
        initView(context);
    }

    public MoreLoginChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MoreLoginChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setLoginInterface(LoginChannelListener loginInterface) {
        this.loginInterface = loginInterface;
    }

    /**
     * Only qqView, phoneView and cancelView get this view as their click listener. Setting
     * phoneView to GONE keeps it from being clicked while it stays hidden.
     */
    public void initView(Context context) {
        this.mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_more_login_channel, null);

        qqView = rootView.findViewById(R.id.more_login_qq);
        phoneView = rootView.findViewById(R.id.more_login_phone);
        huaweiView = rootView.findViewById(R.id.more_login_huawei);
        cancelView = rootView.findViewById(R.id.more_login_cancel);

        phoneView.setVisibility(View.GONE);
        huaweiView.setVisibility(View.GONE);

        qqView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Each channel case calls the listener first and then cancels the dialog, so the listener runs
     * while the dialog is still showing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_login_qq:
                if (loginInterface != null) {
                    loginInterface.onQqLogin();
                }
                if (dialog != null) {
                    dialog.cancel();
                }
                break;

            case R.id.more_login_phone:
                if (loginInterface != null) {
                    loginInterface.onPhoneLogin();
                }
                if (dialog != null) {
                    dialog.cancel();
                }
                break;

            case R.id.more_login_huawei:
                if (loginInterface != null) {
                    loginInterface.onHuaweiLogin();
                }
                if (dialog != null) {
                    dialog.cancel();
                }
                break;

            case R.id.more_login_cancel:
                if (dialog != null) {
                    dialog.cancel();
                }
                break;

        }
    }
}
