/*
 * A full-screen dialog anchored to the bottom that shows one word in a WordDialogView. show builds
 * it with the word_detail_dialog_style theme and binds the word before showing. Each time it is
 * shown, refresh releases the view's video. The window dims what is behind it, fills the screen,
 * uses the leftToRightAnimation style, and closes on back, outside touch or the close button.
 */
package com.zaldarel.foreigners.module.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;

public class WordDetailDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ViewGroup rootView;
    private TextView closeButton;
    private WordDialogView wordView;

    public WordDetailDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public WordDetailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public static WordDetailDialog show(Context context, final WordTable word) {
        final WordDetailDialog dialog = new WordDetailDialog(context, R.style.word_detail_dialog_style);
        // The word is bound before show, so the view has content when first drawn.
        dialog.bindWord(word);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // onShow fires every time the dialog is shown, so any video in the word view is
                // released on each show.
                dialog.refresh();
            }
        });

        // The window attributes are changed and then written back with setAttributes. -1 for
        // height and width means MATCH_PARENT.
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            wl.height = -1;
            wl.width = -1;
            wl.windowAnimations = R.style.leftToRightAnimation;
            window.setAttributes(wl);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so the window size is set explicitly below, after
        // setContentView.
        rootView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.dialog_word_detail, null);

        closeButton = rootView.findViewById(R.id.dialog_close);
        wordView = rootView.findViewById(R.id.word_view);
        closeButton.setOnClickListener(this);

        setContentView(rootView);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void bindWord(WordTable word) {
        // wordView is null when the layout has no word_view id, and then binding is skipped.
        if(wordView != null){
            wordView.bindWord(word, "");
        }
    }

    public void refresh(){
        if(wordView != null){
            wordView.releaseVideo();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dialog_close){
            cancel();
        }
    }
}
