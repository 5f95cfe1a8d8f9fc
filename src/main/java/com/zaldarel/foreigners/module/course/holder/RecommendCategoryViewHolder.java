/*
 * Binds one recommended course category row in a RecyclerView: the category name from courseName,
 * a top view hidden only on the first row, and one of two icons chosen by courseId.
 */
package com.zaldarel.foreigners.module.course.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.CompositeRecommendCourse;

public class RecommendCategoryViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;
    ImageView iconView;
    View topView;

    public RecommendCategoryViewHolder(View itemView) {
        super(itemView);
        topView = itemView.findViewById(R.id.category_top);
        nameView = (TextView) itemView.findViewById(R.id.recommend_course_category_name);
        iconView = (ImageView) itemView.findViewById(R.id.recommend_course_category_icon);
    }

    /**
     * Every branch sets the visibility and the image explicitly, because a recycled holder keeps
     * whatever the previous item set. courseId 1 gets the recommend_course_letter image, and every
     * other id gets recommend_course_scene.
     */
    public void bind(CompositeRecommendCourse recommendCategory, int position) {
        nameView.setText(recommendCategory.courseName);
        if (position == 0) {
            topView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
        }
        if (recommendCategory.courseId == 1) {
            iconView.setImageResource(R.mipmap.recommend_course_letter);
        } else {
            iconView.setImageResource(R.mipmap.recommend_course_scene);
        }
    }
}
