/*
 * A Dialog showing dialog_subscribe_layout that can be dismissed only through its close button.
 * Each constructor calls its super first, so the window exists, then initView inflates the layout,
 * makes this object the listener of btn_close and sizes the window to full width and content
 * height. onKeyDown consumes the back key, and onClick cancels the dialog when btn_close is
 * tapped.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class SubscribeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ViewGroup contentView;
    private TextView closeButton;

    public SubscribeDialog(Context context) {
        super(context);
        initView(context);
    }

    public SubscribeDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected SubscribeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key before super.onKeyDown can handle it, so back never
        // closes this dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // cancel rather than dismiss, so any cancel listener passed to the constructor
                // also runs.
                this.cancel();
                break;
        }
    }

    private void initView(Context context) {
        this.context = context;
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_subscribe_layout, null);
        closeButton = (TextView) contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        setContentView(contentView);
        // The window layout is set after setContentView so the full-width, wrap-content size
        // applies to the dialog as shown.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


}
