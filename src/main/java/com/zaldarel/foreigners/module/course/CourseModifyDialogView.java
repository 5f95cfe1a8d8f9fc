/*
 * Builds the course menu from dialog_course_modify and routes its four buttons. The caller hands
 * in the Dialog that holds this view, the course and a CourseModifyInterface before the menu is
 * used. Every click first dismisses that dialog, then acts. Clearing records opens a second dialog
 * of its own, whose confirm goes back to the same interface.
 */
package com.zaldarel.foreigners.module.course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.CourseTable;

/**
 * The course menu: the daily goal, clearing the course's study records (after
 * ClearStudyRecordsDialogView confirms) and another word book.
 */
public class CourseModifyDialogView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private CourseTable courseTable;
    private CourseModifyInterface courseModifyInterface;

    public CourseModifyDialogView(Context context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_course_modify, null);
        contentView.findViewById(R.id.course_modify_goal).setOnClickListener(this);
        contentView.findViewById(R.id.course_modify_restart).setOnClickListener(this);
        contentView.findViewById(R.id.course_modify_change).setOnClickListener(this);
        contentView.findViewById(R.id.course_modify_cancel).setOnClickListener(this);
        addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCourseTable(CourseTable courseTable) {
        this.courseTable = courseTable;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setCourseModifyInterface(CourseModifyInterface courseModifyInterface) {
        this.courseModifyInterface = courseModifyInterface;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Runs for every button, cancel included, which then only reaches the default branch;
        // setDialog must have been called first.
        dismissDialog();
        switch (v.getId()) {
            case R.id.course_modify_goal:
                courseModifyInterface.onGoalClick();
                break;
            case R.id.course_modify_restart:
                showClearDialog();
                break;
            case R.id.course_modify_change:
                // Opens the word book list with the context this view was built with.
                context.startActivity(new Intent(context, DictionaryListActivity.class));
                break;
            default:
                break;
        }
    }

    private void showClearDialog() {
        // The menu is already dismissed, so the confirmation stands in its own dialog and is given
        // the same courseTable.
        Dialog clearDialog = new Dialog(context, R.style.common_dialog_style);
        ClearStudyRecordsDialogView clearView = new ClearStudyRecordsDialogView(context);
        clearView.setDialog(clearDialog);
        clearView.setCourseTable(courseTable);
        clearView.setClearStudyRecordsInterface(new ClearStudyRecordsDialogView.ClearConfirmListener() {
            @Override
            public void onConfirm() {
                // Hands the confirmed clear to the owner of this menu; if the user does not
                // confirm, nothing reaches it.
                courseModifyInterface.onClearRecords();
            }
        });
        clearDialog.setContentView(clearView);
        clearDialog.show();
    }

    public interface CourseModifyInterface {
        void onGoalClick();

        void onClearRecords();
    }
}
