/*
 * Shows recommended course categories, though only the first category in the list is rendered, as
 * one RecommendCourseView inside the inflated container; setmCourseCategories stores the list and
 * rebuilds that child at once.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.CourseCategory;

import java.util.List;

public class RecommendCourseContainer extends LinearLayout {
    private Context context;
    private View rootView;

    private LinearLayout container;

    private List<CourseCategory> courseCategories;

    public RecommendCourseContainer(Context context) {
        super(context);
        initView(context);
    }

    public RecommendCourseContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendCourseContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Initializes content view
     */
    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent; addView below gives it full width and content height.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.container_recommend_course, null);

        container = (LinearLayout) rootView.findViewById(R.id.container);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    public void setmCourseCategories(List<CourseCategory> courseCategories) {
        this.courseCategories = courseCategories;
        updateCategories();
    }

    /**
     * A null list leaves the current child in place; an empty list removes it; a non-empty list
     * replaces it with a fresh view for the first category.
     */
    private void updateCategories() {
        if (courseCategories == null) {
            return;
        }
        container.removeAllViews();
        if (courseCategories.size() > 0) {
            CourseCategory category = courseCategories.get(0);
            RecommendCourseView courseView = new RecommendCourseView(context);
            courseView.setmCourseCategory(category);
            container.addView(courseView);
        }
    }
}
