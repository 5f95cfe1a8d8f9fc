/*
 * Builds the play content picker in a share_dialog_style Dialog and shows it; showAtBottom is
 * shared with ListenerPlayTimesDialog.
 */
package com.zaldarel.foreigners.module.listener;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zaldarel.foreigners.R;

/**
 * Shows the play content picker as a full-width bottom sheet. The caller hears the choice through
 * the dialog's dismiss listener, after the view has stored it.
 */
public class ListenerPlaySourceTypeDialog {

    public static Dialog showDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.share_dialog_style);
        ListenerPlaySourceTypeDialogView view = new ListenerPlaySourceTypeDialogView(activity);
        view.setDialog(dialog);
        dialog.setContentView(view);
        showAtBottom(dialog);
        // The dialog comes back already showing.
        return dialog;
    }

    /**
     * Pins the window to the bottom at full width and content height, dims what lies behind and
     * slides in with PopUpBottomAnimation. Without a window the dialog still shows, just unplaced.
     * Back and a touch outside both close it.
     */
    static void showAtBottom(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = R.style.PopUpBottomAnimation;
            window.setAttributes(lp);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
