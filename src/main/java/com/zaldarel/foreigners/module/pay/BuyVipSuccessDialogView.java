/*
 * A RelativeLayout that holds the body of a purchase-success dialog: an optional title, a login
 * button and a close button. The Dialog that wraps it is passed in separately through setDialog.
 * All three constructors inflate the same layout through initView. A click either opens
 * LoginActivity and then cancels the dialog, or just cancels it.
 */
package com.zaldarel.foreigners.module.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class BuyVipSuccessDialogView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept so that onClick can start LoginActivity from the same context the view was built with.
     */
    private Context context;
    /**
     * Set only by setDialog, and onClick cancels it for both buttons, so setDialog must be called
     * before the view can be clicked.
     */
    private Dialog dialog;

    private View rootView;
    private TextView titleView;
    private TextView loginView;
    private TextView closeView;

    public BuyVipSuccessDialogView(Context context) {
        super(context);
        initView(context);
    }

    public BuyVipSuccessDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BuyVipSuccessDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;

        // The layout is inflated without a parent and attached below with explicit params, so the
        // root fills the width and wraps its height.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_buy_vip_success, null);
        titleView = (TextView) rootView.findViewById(R.id.title);
        loginView = (TextView) rootView.findViewById(R.id.login);
        closeView = (TextView) rootView.findViewById(R.id.close);
        loginView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    public void setTitle(String contentStr){
        // Null or empty text hides the title row instead of showing a blank line.
        if(TextUtils.isEmpty(contentStr)){
            titleView.setVisibility(GONE);
        }else{
            titleView.setText(contentStr);
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setLoginVisible(boolean show) {
        if (show) {
            loginView.setVisibility(VISIBLE);
        } else {
            loginView.setVisibility(GONE);
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login: {
                // Logs an analytics event, starts the login screen, and only then cancels the
                // dialog.
                MobclickAgent.onEvent(ForeignersApp.appContext, "E16_A24");
                Intent i = new Intent(context, LoginActivity.class);
                context.startActivity(i);
                dialog.cancel();
                break;
            }
            case R.id.close: {
                dialog.cancel();
                break;
            }
        }
    }
}
