/*
 * Full-screen completion dialog that shows a blurred backdrop, a course cover, a course name and
 * two text buttons. Chained setters fill these in, and each setter returns the dialog.
 * Construction inflates the layout, sends clicks on both buttons to the dialog's own onClick, and
 * stretches the window. The setters can then be called in any order before show(). A tap on either
 * button runs the caller's listener, if one was given, and then cancels the dialog; the back key
 * is swallowed, so the buttons are the way out.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.StackBlur;

public class StudyCompleteDialog extends Dialog implements
        View.OnClickListener {

    private Context context;
    private ViewGroup rootView;

    private ImageView backgroundImage, courseCover;
    private TextView cancelButton, sureButton, courseName;

    /**
     * Each listener is optional; a null listener leaves its button simply closing the dialog.
     */
    private View.OnClickListener cancelListener, sureListener;

    public StudyCompleteDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public StudyCompleteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Returning true for back consumes the key, so back never closes this dialog; every other key
     * keeps Dialog's normal handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The caller's listener runs before cancel(), so it still sees the dialog open; cancel()
        // then dismisses it and fires any cancel listener set on the Dialog.
        switch (v.getId()) {
            case R.id.study_complete_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                cancel();
                break;
            case R.id.study_complete_sure:
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
                cancel();
                break;
        }
    }

    private void initView(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.dialog_study_complete_layout, null);

        backgroundImage = (ImageView) rootView.findViewById(R.id.study_complete_bg);
        courseCover = (ImageView) rootView.findViewById(R.id.study_complete_course_cover);
        courseName = (TextView) rootView.findViewById(R.id.study_complete_course_name);
        cancelButton = (TextView) rootView.findViewById(R.id.study_complete_cancel);
        sureButton = (TextView) rootView.findViewById(R.id.study_complete_sure);

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        setContentView(rootView);
        // The window size is set after setContentView, so the dialog covers the whole screen
        // instead of wrapping its content.
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public StudyCompleteDialog setBlurredBackground(Bitmap bitmap) {
        if (bitmap != null) {
            // The bitmap is cut to a quarter on each side before blurring, so 1080x1920 becomes
            // 270x480 and the radius-15 blur runs over a sixteenth of the pixels. A null bitmap
            // leaves the image view as the layout set it.
            bitmap = BitmapUtils.scale(bitmap, 0.25f, 0.25f);
            bitmap = StackBlur.blur(bitmap, 15, true);
            backgroundImage.setImageBitmap(bitmap);
        }
        return this;
    }

    public StudyCompleteDialog setCourseName(String name) {
        // Text is set as given, and the view is made visible even when the name is null or empty.
        courseName.setVisibility(View.VISIBLE);
        courseName.setText(name);
        return this;
    }

    public StudyCompleteDialog setCourseCover(String url) {
        courseCover.setVisibility(View.VISIBLE);
        ImageLoader.load(context, url, courseCover, R.mipmap.default_course_cover);
        return this;
    }

    public StudyCompleteDialog setCancelButton(String text, View.OnClickListener onClickListener) {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(text);
        // onClick calls the stored listener before it cancels the dialog.
        cancelListener = onClickListener;
        return this;
    }

    public StudyCompleteDialog setSureButton(String text, View.OnClickListener onClickListener) {
        sureButton.setVisibility(View.VISIBLE);
        sureButton.setText(text);
        sureListener = onClickListener;
        return this;
    }

}
