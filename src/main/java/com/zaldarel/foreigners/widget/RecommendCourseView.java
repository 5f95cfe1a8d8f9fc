/*
 * Shows one course category as a titled block of course rows. A category is handed in through
 * setmCourseCategory, which stores it and rebuilds the view. The rebuild writes the category name
 * and clears the old rows. For style 1 it then splits the courses into pairs with groupCourses and
 * places one RecommendCourseItem2 per pair in the vertical list.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.CourseCategory;
import com.zaldarel.foreigners.data.bean.RecommendCourse;

import java.util.ArrayList;
import java.util.List;

public class RecommendCourseView extends RelativeLayout{

    private Context context;
    private CourseCategory courseCategory;
    private View contentView;

    private TextView categoryNameView;
    private LinearLayout courseListLayout;
    public RecommendCourseView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendCourseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendCourseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Inflated with no parent, so the layout's own root params are dropped; the explicit
        // MATCH_PARENT width and WRAP_CONTENT height passed to addView below take their place.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_recommend_course, null);
        categoryNameView = contentView.findViewById(R.id.recommend_course_category_name);
        courseListLayout = contentView.findViewById(R.id.recommend_course_list);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
    }

    public void setmCourseCategory(CourseCategory category) {
        this.courseCategory = category;
        refreshView();
    }

    /**
     * Requires a non-null category. When its list is null the old rows stay as they were; for any
     * style other than 1 the rows are cleared and nothing is added.
     */
    private void refreshView(){
        categoryNameView.setText(courseCategory.name);
        if (courseCategory.list != null){
            courseListLayout.removeAllViews();
            if (courseCategory.style == 1){
                List<List<RecommendCourse>> groupedList = groupCourses(courseCategory.list, 2);
                for (List<RecommendCourse> courses : groupedList){
                    RecommendCourseItem2 courseItem2 = new RecommendCourseItem2(context);
                    courseItem2.setRecommendCourse(courses);
                    courseListLayout.addView(courseItem2);
                }
            }
        }
    }

    /**
     * Splits the list into consecutive chunks of at most maxColumns, keeping order, so only the
     * last chunk can be short. For five courses and 2 columns, indexes 0, 2 and 4 open new chunks,
     * giving [c0, c1], [c2, c3], [c4]. A null list or a non-positive column count yields an empty
     * list.
     */
    private static List<List<RecommendCourse>> groupCourses(List<RecommendCourse> list, int maxColumns) {
        List<List<RecommendCourse>> groupedList = new ArrayList<>();
        List<RecommendCourse> currentList = new ArrayList<>();

        if (list == null || maxColumns <= 0) {
            return groupedList;
        }

        for (int i = 0; i < list.size(); i++) {
            if (i % maxColumns == 0) {
                if (!currentList.isEmpty()) {
                    groupedList.add(currentList);
                }
                currentList = new ArrayList<>();
                currentList.add(list.get(i));
            } else {
                currentList.add(list.get(i));
            }
        }

        if (!currentList.isEmpty()) {
            groupedList.add(currentList);
        }

        return groupedList;
    }
}
