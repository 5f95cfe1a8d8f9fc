/*
 * A confirmation panel for clearing one course's study records, meant to sit inside a Dialog that
 * the caller passes in through setDialog. Construction inflates the layout and wires the close and
 * clear buttons, and setCourseTable then fills in the cover, the name and the question title. A
 * click on clear calls the registered ClearConfirmListener first and then cancels the dialog,
 * while the close button only cancels it, so setDialog must have been called before any click
 * arrives.
 */
package com.zaldarel.foreigners.module.course;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.image.ImageLoader;

public class ClearStudyRecordsDialogView extends RelativeLayout implements View.OnClickListener {
    private Dialog dialog;
    private Context context;

    private View contentView;
    private ImageView closeButton;
    private TextView titleView;
    private ImageView courseCover;
    private TextView courseName;
    private TextView clearButton;

    private ClearConfirmListener confirmListener;

    private CourseTable courseTable;

    public ClearStudyRecordsDialogView(Context context) {
        super(context);
        initView(context);
    }

    public ClearStudyRecordsDialogView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public ClearStudyRecordsDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with a null parent, so its root layout params are dropped and it is
     * added with match-parent width and wrap-content height. Both clickable views use this view as
     * their listener, so onClick tells them apart by id.
     */
    public void initView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_clear_study_records, null);

        closeButton = (ImageView) contentView.findViewById(R.id.title_close);
        closeButton.setOnClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.title);
        courseCover = (ImageView) contentView.findViewById(R.id.course_cover);
        courseName = (TextView) contentView.findViewById(R.id.course_name);
        clearButton = (TextView) contentView.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentView, layoutParams);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The table is stored even when it is null, but a null table returns early and leaves the
     * cover, name and title showing whatever they held before.
     */
    public void setCourseTable(CourseTable table) {
        this.courseTable = table;

        if (table == null) {
            return;
        }

        ImageLoader.load(context, table.getImage(), courseCover, R.mipmap.default_course_cover);
        courseName.setText(table.name);
        titleView.setText("确定要清空《" + table.name + "》的学习记录吗？");
    }

    public void setClearStudyRecordsInterface(ClearConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_close:
                dialog.cancel();
                break;

            // The listener runs before cancel, so it still sees the dialog showing. With no
            // listener set, the dialog just closes.
            case R.id.clear_btn:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dialog.cancel();
                break;

            default:
                break;
        }
    }

    /**
     * Callback for the clear confirmation. It takes no arguments, so the caller must keep its own
     * reference to the course being cleared.
     */
    public interface ClearConfirmListener {
        void onConfirm();
    }
}
