/*
 * Shows a course-editing dialog anchored to the bottom of the screen and keeps it for reuse. The
 * first show call builds the Dialog and its CourseModifyDialogView, hands the course, callback and
 * dialog to the view, and styles the window. Later calls only swap in the new course. Both show
 * and dismiss go through the same stored dialogView, so dismiss needs at least one earlier show.
 */
package com.zaldarel.foreigners.module.course;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.CourseTable;

public class CourseModifyDialogHelper {

    CourseModifyDialogView dialogView;
    Dialog dialog;

    public Dialog show(Context context, CourseTable course, CourseModifyDialogView.CourseModifyInterface courseInterface) {

        // Only the first call uses the context and callback it is given. Later calls keep the
        // original ones and refresh just the course.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.share_dialog_style);
            dialogView = new CourseModifyDialogView(context);
            dialogView.setCourseTable(course);
            dialogView.setCourseModifyInterface(courseInterface);
            dialogView.setDialog(dialog);
            dialog.setContentView(dialogView);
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
        } else {
            dialogView.setCourseTable(course);
        }

        dialog.show();
        return dialog;
    }

    public void dismiss() {
        // Dismissal goes through the view, which received the dialog when it was created.
        dialogView.dismissDialog();
    }
}
