/*
 * Builds and shows a dialog holding a SearchResultDialogView for one word, pinned to the top at
 * full width with the background dimmed, and returns it already shown. Back or a tap outside
 * cancels it. On dismiss the view is released before the caller's listener runs, and that listener
 * may be null.
 */
package com.zaldarel.foreigners.module.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.search.SearchResultDialogView;

public class SearchResultDialogs {

    public static Dialog show(Context context, WordTable word, DialogInterface.OnDismissListener onDismissListener) {

        final Dialog dialog = new Dialog(context, R.style.search_dialog_style);
        final SearchResultDialogView view = new SearchResultDialogView(context);
        view.setDialog(dialog);
        view.setWordTable(word);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        if (null != window) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            //拿到窗体的属性
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Top gravity, full width and wrapped height make a panel at the top of the screen,
            // with PopUpTopAnimation for its window animations.
            layoutParams.gravity = Gravity.TOP;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.windowAnimations = R.style.PopUpTopAnimation;
            window.setAttributes(layoutParams);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.release();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The view's stop runs each time the dialog is shown.
                view.stop();
            }
        });
        dialog.show(); //显示对话框
        return dialog;
    }
}
