package com.zaldarel.foreigners.module.main;

import android.app.Dialog;
import android.content.Context;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;

/**
 * Opens a calendar day's learn record in TestDialogView: its test result, or the offer to add the
 * missing day.
 */
public class LearnRecordSaver {

    public static void openLearnRecord(Context context, LearnRecordTable record) {
        Dialog dialog = new Dialog(context, R.style.common_dialog_style);
        TestDialogView view = new TestDialogView(context);
        view.setDialog(dialog);
        view.setLearnRecordTable(record);
        dialog.setContentView(view);
        dialog.show();
    }
}
