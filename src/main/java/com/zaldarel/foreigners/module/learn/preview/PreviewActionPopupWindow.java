/*
 * Shows a small drop-down window with two tappable text actions for one word. The owner calls bind
 * to store a word, its list position and an icon, and setListener to receive taps. Each tap passes
 * those stored values to the listener and then dismisses the window.
 */
package com.zaldarel.foreigners.module.learn.preview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;

public class PreviewActionPopupWindow extends PopupWindow implements View.OnClickListener {
    private int position;
    private ImageView icon;
    private TextView vocabView;
    private TextView masterView;
    private PreviewActionListener listener;
    private WordTable word;

    /**
     * Both callbacks receive the values stored by the latest bind call, so the word may be null if
     * bind was given null.
     */
    public interface PreviewActionListener {
        void onMasterClick(WordTable word, int position, ImageView icon);

        void onVocabToggle(WordTable word);
    }

    public PreviewActionPopupWindow(Context context) {
        super(context);
        // Wrap-content size, outside touches and focus let a tap outside the window or the back
        // key close it. The fully transparent drawable lets only the inflated layout show.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        // The layout is inflated without a parent, so its root layout params are not applied; both
        // actions report to this object's onClick.
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_preview_action, null, false);
        masterView = (TextView) layout.findViewById(R.id.master);
        vocabView = (TextView) layout.findViewById(R.id.vocab);
        masterView.setOnClickListener(this);
        vocabView.setOnClickListener(this);
        setContentView(layout);
    }

    /**
     * Call this before the window is shown, because onClick passes on whatever was stored last. A
     * null word is stored, but both views keep their previous selection state.
     */
    public void bind(WordTable word, int position, ImageView icon) {
        this.word = word;
        this.position = position;
        this.icon = icon;
        if (word != null) {
            vocabView.setTag(word);
            if (word.isVocab){
                vocabView.setSelected(true);
            }else {
                vocabView.setSelected(false);
            }

            // The master view is marked selected when learn_type equals 10, the same value the
            // adapter sets when marking a word.
            if (word.learn_type == 10){
                masterView.setSelected(true);
            }else {
                masterView.setSelected(false);
            }
        }
    }

    public void setListener(PreviewActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.master) {
            if (listener != null) {
                listener.onMasterClick(word, position, icon);
            }
            dismiss();

        } else if (i == R.id.vocab) {
            if (listener != null) {
                listener.onVocabToggle(word);
            }
            dismiss();

        }
    }
}
