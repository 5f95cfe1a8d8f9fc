/*
 * Displays one recommended course as a cover image, name, introduction and lesson-count label;
 * setRecommendCourse stores the course and binds it at once.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.RecommendCourse;
import com.zaldarel.foreigners.image.ImageLoader;

public class RecommendCourseItem1 extends RelativeLayout {
    private Context context;
    private View rootView;

    private ImageView coverView;
    private TextView nameView;
    private TextView introduceView;
    private TextView chapterNumView;

    public RecommendCourseItem1(Context context) {
        super(context);
        initView(context);
    }

    public RecommendCourseItem1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendCourseItem1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Initializes content view
     */
    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent; addView below gives it full width and content height.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_recommend_course_1, null);

        coverView = (ImageView) rootView.findViewById(R.id.recommend_course_cover);
        nameView = (TextView) rootView.findViewById(R.id.recommend_course_name);
        introduceView = (TextView) rootView.findViewById(R.id.recommend_course_introduce);
        chapterNumView = (TextView) rootView.findViewById(R.id.recommend_course_chapter_num);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    private RecommendCourse recommendCourse;

    public void setRecommendCourse(RecommendCourse recommendCourse) {
        this.recommendCourse = recommendCourse;
        bindData();
    }

    /**
     * A null course leaves the views as they were. The cover is loaded from the course URL, with a
     * default cover resource passed to ImageLoader alongside it.
     */
    private void bindData() {
        if (recommendCourse == null) {
            return;
        }
        ImageLoader.load(context, recommendCourse.thumbnailurl, coverView, R.mipmap.recommend_course_default_cover);
        nameView.setText(recommendCourse.name);
        introduceView.setText(recommendCourse.introduce);
        // The count is wrapped in the 共…课时 label, so a chapterNum of 8 shows as 共8课时.
        chapterNumView.setText("共" + recommendCourse.chapterNum + "课时");
    }
}
