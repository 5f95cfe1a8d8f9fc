/*
 * Two-button prompt dialog whose title, content and both button views are all hidden once the
 * layout is inflated. Clicks on either button view go through the dialog's own onClick. That
 * method calls the matching listener when it is non-null and then cancels the dialog. The back key
 * is swallowed.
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

public class SwitchNextGroupDialog extends Dialog implements
        View.OnClickListener {

    private Context context;
    private ViewGroup rootView;
    private TextView titleText, contentText, buttonOne, buttonTwo;

    private View.OnClickListener listenerOne, listenerTwo;

    public SwitchNextGroupDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is the value of KeyEvent.KEYCODE_BACK; consuming it keeps back from closing the
        // dialog.
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Each branch runs its listener before cancel(), so a null listener still closes the
        // dialog.
        switch (v.getId()) {
            case R.id.common_dialog_image_one:
                if (listenerOne != null) {
                    listenerOne.onClick(v);
                }
                cancel();
                break;
            case R.id.common_dialog_image_two:
                if (listenerTwo != null) {
                    listenerTwo.onClick(v);
                }
                cancel();
                break;
        }
    }

    private void initView(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.dialog_switch_next_layout, null);

        titleText = (TextView) rootView.findViewById(R.id.common_dialog_title);
        contentText = (TextView) rootView.findViewById(R.id.common_dialog_content);
        buttonOne = (TextView) rootView.findViewById(R.id.common_dialog_image_one);
        buttonTwo = (TextView) rootView.findViewById(R.id.common_dialog_image_two);

        // GONE rather than INVISIBLE, so the hidden views take no room in the layout.
        titleText.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        buttonOne.setVisibility(View.GONE);
        buttonTwo.setVisibility(View.GONE);

        buttonOne.setOnClickListener(this);
        buttonTwo.setOnClickListener(this);

        setContentView(rootView);

    }
}
