/*
 * Binds one course row of a RecyclerView list, setting its name, word count, cover image and
 * status badge. The constructor caches the row's views and the id of the user's last course.
 * setStudied must be called before bind for it to affect the badge.
 */
package com.zaldarel.foreigners.module.course.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.image.ImageLoader;

public class CourseViewHolder extends RecyclerView.ViewHolder {
    TextView wordNumView;
    TextView nameView;
    ImageView coverView;
    ImageView statusView;
    View rootView;

    boolean studied;
    String lastCourseId;

    public CourseViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        wordNumView = itemView.findViewById(R.id.course_word_num);
        nameView = itemView.findViewById(R.id.course_word_name);
        coverView = itemView.findViewById(R.id.course_cover);
        statusView = itemView.findViewById(R.id.course_status);
        // If the global user or its last course is missing, the exception is caught and
        // lastCourseId stays null, so no row gets the studying badge.
        try {
            lastCourseId = ForeignersApp.user.last_course.course_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStudied(boolean studied) {
        this.studied = studied;
    }

    public void bind(Context context, CourseTable course, View.OnClickListener listener) {
        nameView.setText(course.name);
        wordNumView.setText(course.total_words + "词");

        // Courses without an entry in courseCovers fall back to the default cover as the
        // placeholder resource.
        Integer resId = ImageLoader.courseCovers.get(course.course_id);
        if (resId == null) {
            resId = R.mipmap.default_course_cover;
        }
        ImageLoader.load(context, course.getImage(), coverView, resId);
        // The tag lets the shared click listener get the course from the clicked view.
        rootView.setTag(course);
        rootView.setOnClickListener(listener);
        // Complete takes priority over studying. The last branch hides the badge explicitly
        // because a recycled holder keeps the previous row's visibility.
        if (course.complete) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(R.mipmap.course_study_complete);
        } else if (course.course_id.equals(lastCourseId) && !studied) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(R.mipmap.course_studying);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }
}
