/*
 * Shows a full-width dialog with two text buttons, inflated from dialog_buy_vip_cancel_layout, and
 * the back key does not close it. Callers chain setOneButton and setTwoButton, or their left and
 * right aliases, to give each button a label and a listener. The dialog itself receives both
 * clicks, passes each to the stored listener and then cancels itself.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class BuyVipCancelDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ViewGroup contentView;

    private TextView oneButton;
    private TextView twoButton;

    /**
     * These listeners are optional; when one is null, its button only closes the dialog.
     */
    private View.OnClickListener oneListener;
    private View.OnClickListener twoListener;

    public BuyVipCancelDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BuyVipCancelDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open until one of the two buttons is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_image_one:
                if (oneListener != null) {
                    oneListener.onClick(v);
                }
                // Cancel runs after the listener and also when no listener was set, so every press
                // of either button closes the dialog.
                cancel();
                break;
            case R.id.dialog_image_two:
                if (twoListener != null) {
                    twoListener.onClick(v);
                }
                cancel();
                break;
        }
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with no parent means the root's layout params are not applied, so the window
        // size is set below instead.
        contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.dialog_buy_vip_cancel_layout, null);

        oneButton = (TextView) contentView.findViewById(R.id.dialog_image_one);
        twoButton = (TextView) contentView.findViewById(R.id.dialog_image_two);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);

        setContentView(contentView);

        // Stretches the dialog window to the full screen width and fits its height to the inflated
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public BuyVipCancelDialog setOneButton(String text,
                                     View.OnClickListener listener) {
        // Makes the button visible in case the layout hides it, and returns this so the setters
        // can be chained.
        oneButton.setVisibility(View.VISIBLE);
        oneButton.setText(text);
        this.oneListener = listener;
        return this;
    }

    public BuyVipCancelDialog setTwoButton(String text,
                                     View.OnClickListener listener) {
        twoButton.setVisibility(View.VISIBLE);
        twoButton.setText(text);
        this.twoListener = listener;
        return this;
    }

    /**
     * The left name maps to the first button and the right name to the second.
     */
    public BuyVipCancelDialog setLeftButton(String text, View.OnClickListener listener) {
        return setOneButton(text, listener);
    }

    public BuyVipCancelDialog setRightButton(String text, View.OnClickListener listener) {
        return setTwoButton(text, listener);
    }


}
