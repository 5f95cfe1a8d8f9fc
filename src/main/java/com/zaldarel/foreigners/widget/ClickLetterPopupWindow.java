/*
 * Small non-focusable popup that shows a single letter in a text view whose size the caller can
 * set.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class ClickLetterPopupWindow extends PopupWindow {

    private TextView letterView;
    private Context context;

    public ClickLetterPopupWindow(Context context) {
        super(context);
        this.context = context;
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches reach the popup, while leaving focus off keeps input with the window
        // underneath; ColorDrawable(0) is a fully transparent background.
        setOutsideTouchable(true);
        setFocusable(false);
        this.setBackgroundDrawable(new ColorDrawable(0));
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_click_letter, null, false);
        letterView = contentView.findViewById(R.id.letter_view);
        this.setContentView(contentView);
    }

    public void setLetterSize(double width, double height) {
        // Expects the letter view to sit in a RelativeLayout; the sizes are cut to whole pixels,
        // so 40.9 becomes 40.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) letterView.getLayoutParams();
        layoutParams.height = (int) height;
        layoutParams.width = (int) width;
        letterView.setLayoutParams(layoutParams);
    }

    public void setLetter(String letter) {
        letterView.setText(letter);
    }

}
