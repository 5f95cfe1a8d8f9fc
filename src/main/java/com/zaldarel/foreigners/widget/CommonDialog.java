/*
 * Builds a full-width dialog with a title, an optional message and up to two buttons, inflated
 * from dialog_common_layout, and the back key does not close it. The message and both buttons
 * start hidden, and each chained setter shows its own part, so only what the caller sets appears.
 * The dialog handles both button clicks itself: it runs the stored listener first and then
 * cancels.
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

/**
 * 常用对话框
 */

public class CommonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ViewGroup contentView;
    private TextView titleView;
    private TextView contentText;
    private TextView oneButton;
    private TextView twoButton;

    private View.OnClickListener oneListener;
    /**
     * These listeners are optional; when one is null, its button only closes the dialog.
     */
    private View.OnClickListener twoListener;

    public CommonDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open until a button is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are given this listener, so clicks are told apart by view id alone.
        switch (v.getId()) {
            case R.id.common_dialog_image_one:
                if (oneListener != null) {
                    oneListener.onClick(v);
                }
                // Cancel runs after the listener even when none was set, so every press of either
                // button closes the dialog.
                cancel();
                break;
            case R.id.common_dialog_image_two:
                if (twoListener != null) {
                    twoListener.onClick(v);
                }
                cancel();
                break;
        }
    }

    private void initView(Context context) {
        this.context = context;
        contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.dialog_common_layout, null);
        titleView = (TextView) contentView.findViewById(R.id.common_dialog_title);
        contentText = (TextView) contentView.findViewById(R.id.common_dialog_content);
        oneButton = (TextView) contentView.findViewById(R.id.common_dialog_image_one);
        twoButton = (TextView) contentView.findViewById(R.id.common_dialog_image_two);

        // Hidden here so a dialog built with only a title and one button shows no empty message or
        // second button; the title stays as the layout has it until setTitle is called.
        contentText.setVisibility(View.GONE);
        oneButton.setVisibility(View.GONE);
        twoButton.setVisibility(View.GONE);

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);

        setContentView(contentView);

        // Stretches the dialog window to the full screen width and fits its height to the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Each setter returns this, so a caller can chain setTitle, setOneButton and so on before
     * calling show.
     */
    public CommonDialog setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public CommonDialog setContent(String content) {
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(content);
        return this;
    }

    public CommonDialog setOneButton(String text,
                                     View.OnClickListener listener) {
        // Showing the button here is what makes it appear, since initView hid it.
        oneButton.setVisibility(View.VISIBLE);
        oneButton.setText(text);
        this.oneListener = listener;
        return this;
    }

    public CommonDialog setTwoButton(String text,
                                     View.OnClickListener listener) {
        twoButton.setVisibility(View.VISIBLE);
        twoButton.setText(text);
        this.twoListener = listener;
        return this;
    }

    // The screens also call the setters by these names: the message is the content, the
    // positive or confirm button the right one.

    public CommonDialog setTitleText(String title) {
        // An alias of setTitle; likewise, setMessage and setContentText both lead to setContent.
        return setTitle(title);
    }

    public CommonDialog setMessage(String content) {
        return setContent(content);
    }

    public CommonDialog setContentText(String content) {
        return setContent(content);
    }

    public CommonDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setTwoButton(text, listener);
    }

    /**
     * Does the same as setPositiveButton: both fill and show the second button.
     */
    public CommonDialog setConfirmButton(String text, View.OnClickListener listener) {
        return setTwoButton(text, listener);
    }
}
