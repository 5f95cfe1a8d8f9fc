/*
 * Modal loading dialog that inflates the loading layout as its content and cannot be closed by an
 * outside touch or the back key, so the code that shows it must also dismiss it.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaldarel.foreigners.R;

public class LoadingDialog extends Dialog {
    private ViewGroup contentView;
    private Context context;

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        setContentView(contentView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog on screen; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按下返回键不隐藏对话框
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
