/*
 * A dialog body where the user switches three play sources on or off (translation, spelling,
 * sentence) and saves them together as one int preference. On construction it reads
 * listener_play_source_type_new (default 1), decodes it through PlaySourceTypeSettings, and marks
 * each row as selected or not. A tap flips only that row's selected flag; Complete encodes the
 * three flags with toType, stores the result under the same key and cancels the dialog given to
 * setDialog, which must be set before Complete is tapped. The listening screen reads the same key
 * when the dialog is dismissed.
 */
package com.zaldarel.foreigners.module.listener;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.mediaplayer.core.PlaySourceTypeSettings;
import com.zaldarel.foreigners.util.PreferenceUtil;

public class ListenerPlaySourceTypeDialogView extends RelativeLayout implements View.OnClickListener {
    private Dialog dialog;

    private RelativeLayout translateView;
    private RelativeLayout spellView;
    private RelativeLayout sentenceView;
    private TextView completeView;

    private PlaySourceTypeSettings settings;

    private Context context;
    private View contentView;

    public ListenerPlaySourceTypeDialogView(Context context) {
        super(context);
        init(context);
    }

    public ListenerPlaySourceTypeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListenerPlaySourceTypeDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so the stored selection is loaded whichever way the view
     * is built.
     */
    public void init(Context context) {
        this.context = context;

        settings = new PlaySourceTypeSettings();
        int type = (int) PreferenceUtil.get(ForeignersApp.instance, "listener_play_source_type_new", 1);
        settings.setType(type);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so it is added below with explicit full-width, wrap-height
        // parameters.
        contentView = inflater.inflate(R.layout.dialog_play_source_type, null);
        translateView = contentView.findViewById(R.id.play_source_translate);
        spellView = contentView.findViewById(R.id.play_source_spell);
        sentenceView = contentView.findViewById(R.id.play_source_sentence);
        completeView = contentView.findViewById(R.id.complete);

        refreshSelection();

        translateView.setOnClickListener(this);
        spellView.setOnClickListener(this);
        sentenceView.setOnClickListener(this);
        completeView.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, layoutParams);
    }

    private void refreshSelection() {
        setSelectedState(translateView, settings.isTranslateSelected());
        setSelectedState(spellView, settings.isSpellSelected());
        setSelectedState(sentenceView, settings.isSentenceSelected());
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_source_translate:
                toggleSelected(translateView);
                break;
            case R.id.play_source_sentence:
                toggleSelected(sentenceView);
                break;
            case R.id.play_source_spell:
                toggleSelected(spellView);
                break;
            case R.id.complete:
                // toType takes the flags in the order sentence, spell, translate, which differs
                // from the order of the getters used in refreshSelection.
                int result = settings.toType(sentenceView.isSelected(), spellView.isSelected(), translateView.isSelected());
                PreferenceUtil.put(ForeignersApp.instance, "listener_play_source_type_new", result);
                // cancel also dismisses the dialog, so its dismiss listeners run after the new
                // value is stored.
                dialog.cancel();
                break;
        }
    }

    private void toggleSelected(View view) {
        // Only the view's state changes here; settings is never updated, since Complete reads the
        // views directly.
        view.setSelected(view.isSelected() == false);
    }

    private void setSelectedState(View view, boolean state) {
        view.setSelected(state);
    }
}
