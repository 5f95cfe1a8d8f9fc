/*
 * A dialog with a confirm button and a selectable option, laid out to the full window width. The
 * back key is swallowed, so the dialog closes through the confirm button or, after
 * enableCancelOnTouchOutside, through a touch outside it. On confirm it runs the caller's
 * listener, saves the inverse of the option's selected state as the show-again preference, and
 * cancels itself.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.PreferenceUtil;

public class ListenerCloseDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ViewGroup contentView;
    private TextView contentText;
    private TextView confirmText;

    private View.OnClickListener confirmListener;
    private LinearLayout selectView;

    public ListenerCloseDialog(Context context) {
        super(context);
        setup(context);
    }

    public ListenerCloseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setup(context);
    }

    protected ListenerCloseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setup(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key, so the dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_dialog_image_one:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                // Saves the inverse of the option: a selected option stores false under
                // SHOW_LISTENER_CLOSE_DIALOG and an unselected one stores true. The caller's
                // listener has already run before this write and before cancel.
                PreferenceUtil.put(context, "SHOW_LISTENER_CLOSE_DIALOG", !selectView.isSelected());
                cancel();
                break;
            case R.id.select_view:
                // Each click flips the selected state, which is read only when confirm is clicked.
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }
                break;
        }
    }

    private void setup(Context context) {
        this.context = context;
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_listener_close_layout, null);
        contentText = contentView.findViewById(R.id.common_dialog_content);
        selectView = contentView.findViewById(R.id.select_view);
        confirmText = contentView.findViewById(R.id.common_dialog_image_one);
        confirmText.setOnClickListener(this);
        selectView.setOnClickListener(this);
        setContentView(contentView);
        // Makes the window as wide as it can be and as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * this.confirmText is the button view and the parameter of the same name is its label. Returns
     * this so that calls can be chained.
     */
    public ListenerCloseDialog setConfirmButton(String confirmText, View.OnClickListener clickListener) {
        this.confirmText.setVisibility(View.VISIBLE);
        this.confirmText.setText(confirmText);
        this.confirmListener = clickListener;
        return this;
    }

    public ListenerCloseDialog enableCancelOnTouchOutside() {
        this.setCanceledOnTouchOutside(true);
        return this;
    }
}
