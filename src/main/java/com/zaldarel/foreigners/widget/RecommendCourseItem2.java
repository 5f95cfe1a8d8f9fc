/*
 * Shows up to two recommended courses side by side, each slot with a cover, name and progress
 * label; tapping a filled slot opens the course detail screen. The slot views are kept in four
 * parallel lists indexed 0 and 1. Cover sizes are computed from the screen width once at
 * construction, and setRecommendCourse fills the slots from the list in order.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.RecommendCourse;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.recommendcourse.RecommendCourseDetailActivity;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendCourseItem2 extends RelativeLayout {
    private Context context;
    private View rootView;

    private List<LinearLayout> itemLayouts;
    private List<ImageView> coverViews;
    private List<TextView> nameViews;
    private List<TextView> chapterNumViews;

    public RecommendCourseItem2(Context context) {
        super(context);
        initView(context);
    }

    public RecommendCourseItem2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendCourseItem2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Initializes content view
     */
    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_recommend_course_2, null);

        itemLayouts = new ArrayList<>();
        coverViews = new ArrayList<>();
        nameViews = new ArrayList<>();
        chapterNumViews = new ArrayList<>();

        itemLayouts.add((LinearLayout)rootView.findViewById(R.id.course_item_1));
        itemLayouts.add((LinearLayout)rootView.findViewById(R.id.course_item_2));
        coverViews.add((ImageView) rootView.findViewById(R.id.recommend_course_cover_1));
        coverViews.add((ImageView) rootView.findViewById(R.id.recommend_course_cover_2));
        nameViews.add((TextView) rootView.findViewById(R.id.recommend_course_name_1));
        nameViews.add((TextView) rootView.findViewById(R.id.recommend_course_name_2));
        chapterNumViews.add((TextView) rootView.findViewById(R.id.recommend_course_chapter_num_1));
        chapterNumViews.add((TextView) rootView.findViewById(R.id.recommend_course_chapter_num_2));

        adjustCoverSizes();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    private void adjustCoverSizes() {
        if (coverViews == null || coverViews.size() <= 0) {
            return;
        }
        int screenWidth = ScreenUtils.getScreenWidth(context);
        for (ImageView coverView : coverViews) {
            // The cast requires each cover's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverView.getLayoutParams();
            // Each cover gets an equal share of the screen width after 14 dp gaps at both outer
            // edges and between covers (n + 1 gaps for n covers). A 1080 px screen at density 3,
            // where 14 dp is 42 px, with two covers gives (1080 - 126) / 2 = 477 px.
            layoutParams.width = (screenWidth - DensityUtils.dp2px(context, 14.0F) * (coverViews.size() + 1)) / coverViews.size();
            // Height keeps a 1.89 width-to-height ratio: 477 / 1.89 truncates to 252 px.
            layoutParams.height = (int) (layoutParams.width / 1.89);
            coverView.setLayoutParams(layoutParams);
        }
    }

    private List<RecommendCourse> courses;

    public void setRecommendCourse(List<RecommendCourse> recommendCourses) {
        this.courses = recommendCourses;
        bindCourses();
    }

    /**
     * A null list leaves all slots unchanged. Only as many courses as there are slots are shown;
     * extra ones are ignored. A slot with no course becomes INVISIBLE, which keeps its space, and
     * stops taking clicks.
     */
    private void bindCourses() {
        if (courses == null) {
            return;
        }
        for (int i = 0; i < itemLayouts.size(); i++) {
            RecommendCourse course = null;
            if (i < courses.size()) {
                course = courses.get(i);
            }
            if (course == null) {
                itemLayouts.get(i).setVisibility(View.INVISIBLE);
                itemLayouts.get(i).setClickable(false);
            } else {
                itemLayouts.get(i).setVisibility(View.VISIBLE);
                itemLayouts.get(i).setClickable(true);
                itemLayouts.get(i).setOnClickListener(itemClickListener);
                // The course is stored in the tag so the shared click listener knows which slot
                // was tapped.
                itemLayouts.get(i).setTag(course);
                ImageLoader.load(context, course.imageurl, coverViews.get(i));
                nameViews.get(i).setText(course.name);
                String chapterNum = "共" + course.chapterNum + "节";
                // The learned prefix appears only after at least one lesson: chapterNum 12 with
                // learned 3 gives 已学3节/共12节, while learned 0 gives 共12节.
                if (course.learned > 0) {
                    chapterNum = "已学" + course.learned + "节/" + chapterNum;
                }
                chapterNumViews.get(i).setText(chapterNum);
            }
        }
    }

    /**
     * Reads the course back from the tag, logs an analytics event with its name and starts the
     * detail activity with the course as an extra under RECOMMEND_COURSE_KEY; a view without a tag
     * does nothing.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            RecommendCourse selectedCourse = (RecommendCourse) v.getTag();
            if (selectedCourse != null) {
                MobclickAgent.onEvent(ForeignersApp.appContext, "E09_A04", selectedCourse.name);
                Intent intentDetailActivity = new Intent(context,
                        RecommendCourseDetailActivity.class);
                intentDetailActivity.putExtra("RECOMMEND_COURSE_KEY",
                        selectedCourse);
                context.startActivity(intentDetailActivity);
            }
        }
    };
}
