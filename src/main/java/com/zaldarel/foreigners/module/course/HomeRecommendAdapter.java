/*
 * Feeds a sectioned RecyclerView in which each CompositeRecommendCourse forms one section. A
 * section's header shows the course through RecommendCategoryViewHolder, and its recommendList
 * entries become items shown by RecommendCourseViewHolder. setCourses replaces the whole course
 * list, addCourse merges one course into it, and both redraw everything. No footer holders are
 * created and no position is selectable, and the item click listener is handed to each item holder
 * at bind time.
 */
package com.zaldarel.foreigners.module.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.CompositeRecommend;
import com.zaldarel.foreigners.data.bean.CompositeRecommendCourse;
import com.zaldarel.foreigners.module.course.holder.RecommendCategoryViewHolder;
import com.zaldarel.foreigners.module.course.holder.RecommendCourseViewHolder;
import com.zaldarel.foreigners.widget.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends BaseRecyclerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CompositeRecommendCourse> courses;

    private View.OnClickListener itemClickListener;

    /**
     * Stable ids are turned on, but getItemId returns the adapter position itself as the id.
     */
    public HomeRecommendAdapter(Context context) {
        setHasStableIds(true);
        initAdapter();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setCourses(List<CompositeRecommendCourse> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    /**
     * Courses are matched by courseId, so an incoming course with a known id replaces the entry at
     * that index and keeps its place, and a new id is appended at the end. For example, with ids
     * [3, 7], adding id 7 overwrites index 1, and adding id 9 gives [3, 7, 9].
     */
    public void addCourse(CompositeRecommendCourse course) {
        if (courses == null) {
            courses = new ArrayList<>();
            courses.add(course);
        } else {
            int index = indexOfCourse(course);
            if (index == -1) {
                courses.add(course);
            } else {
                courses.set(index, course);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Scans linearly and returns the first index whose courseId equals the given one, or -1 if
     * none does. It is only reached when courses is non-null.
     */
    private int indexOfCourse(CompositeRecommendCourse course) {
        int index = -1;
        for (int i = 0; i < courses.size(); i++) {
            CompositeRecommendCourse tmp = courses.get(i);
            if (tmp.courseId == course.courseId) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected boolean isSelectable(int position) {
        return false;
    }

    @Override
    protected int getSectionCount() {
        return courses != null ? courses.size() : 0;
    }

    /**
     * A course whose recommendList is null counts as a section with no items.
     */
    @Override
    protected int getRecommendCount(int section) {
        if (courses == null) {
            return 0;
        }
        CompositeRecommendCourse course = courses.get(section);
        return course.recommendList != null ? course.recommendList.size() : 0;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeaderViewHolder((RecommendCategoryViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int type) {
        return createHeaderViewHolder(parent, type);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) {
        bindItemViewHolder((RecommendCourseViewHolder) holder, section, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        return createItemViewHolder(parent, type);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int type) {
        return null;
    }

    protected RecommendCategoryViewHolder createHeaderViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.header_home_recommend_course, parent, false);
        return new RecommendCategoryViewHolder(view);
    }

    protected RecommendCourseViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_home_recommend_course, parent, false);
        return new RecommendCourseViewHolder(context, view);
    }

    /**
     * The header position is used directly as the index into courses.
     */
    protected void bindHeaderViewHolder(RecommendCategoryViewHolder holder, int position) {
        CompositeRecommendCourse course = courses.get(position);
        holder.bind(course, position);
    }

    /**
     * section picks the course and position picks the entry inside that course's recommendList, so
     * position here counts from the start of its section.
     */
    protected void bindItemViewHolder(RecommendCourseViewHolder holder, int section, int position) {
        CompositeRecommendCourse course = courses.get(section);
        CompositeRecommend recommend = course.recommendList.get(position);
        holder.bind(recommend, this.itemClickListener, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
