package com.zaldarel.foreigners.module.listener;

import android.app.Activity;
import android.app.Dialog;

import com.zaldarel.foreigners.R;

/**
 * Shows the play times picker as a full-width bottom sheet; the caller reads the stored choice in
 * the dialog's dismiss listener.
 */
public class ListenerPlayTimesDialog {

    public static Dialog showDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.share_dialog_style);
        ListenerPlayTimesDialogView view = new ListenerPlayTimesDialogView(activity);
        view.setDialog(dialog);
        dialog.setContentView(view);
        ListenerPlaySourceTypeDialog.showAtBottom(dialog);
        return dialog;
    }
}
