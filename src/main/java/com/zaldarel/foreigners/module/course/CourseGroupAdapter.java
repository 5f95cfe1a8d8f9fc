/*
 * Turns a list of second-level categories into sectioned rows for SectionAdapter: each section is
 * one header row followed by that category's books, and no section has a footer. setData and
 * setSingleCategory redraw the list, while setFirstStart only reaches rows bound after it.
 * getPositionByTag and getTagIndex map between a section and adapter positions by the same count
 * of one header plus the section's books, so the strip of tags and the list can follow each other.
 */
package com.zaldarel.foreigners.module.course;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.DictionarySecondCategory;
import com.zaldarel.foreigners.module.course.holder.CourseViewHolder;
import com.zaldarel.foreigners.module.course.holder.HeaderViewHolder;
import com.zaldarel.foreigners.widget.section.SectionAdapter;

import java.util.List;

/**
 * The books of a category: one section per second-level category (its tag in the strip above), a
 * header with its name, then its books. A book row carries its CourseTable as the view's tag.
 */
public class CourseGroupAdapter extends SectionAdapter<HeaderViewHolder, CourseViewHolder, RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutInflater inflater;
    private List<DictionarySecondCategory> categories;
    /**
     * Passed to every book row as it binds; setFirstStart does not call notifyDataSetChanged, so
     * rows already on screen keep the old value until they are bound again.
     */
    private boolean firstStart;
    private boolean singleCategory;
    private View.OnClickListener itemClickListener;

    public CourseGroupAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setData(List<DictionarySecondCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    /**
     * On the first start no book is marked as the one being studied.
     */
    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    /**
     * A single category needs no header.
     */
    public void setSingleCategory(boolean singleCategory) {
        this.singleCategory = singleCategory;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The position of the header of the tag's section.
     */
    public int getPositionByTag(int tag) {
        // Sums one header plus the books of each earlier section. With sections of 3 and 2 books,
        // tag 1 gives 0 + 3 + 1 = 4, and a tag past the last section gives the row count of the
        // whole list.
        int position = 0;
        for (int section = 0; section < tag && section < getSectionCount(); section++) {
            position += getItemCountInSection(section) + 1;
        }
        return position;
    }

    /**
     * The section (tag) the position falls in; 0 for a position before the list.
     */
    public int getTagIndex(int position) {
        int end = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // end is the first position after this section; with sections of 3 and 2 books,
            // position 5 is not below end 4 but is below end 7, so it falls in section 1.
            end += getItemCountInSection(section) + 1;
            if (position < end) {
                return section;
            }
        }
        // A position at or past the end of the list also lands here and reads as the first
        // section.
        return 0;
    }

    @Override
    protected CourseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new CourseViewHolder(inflater.inflate(R.layout.item_course_group_liner, parent, false));
    }

    @Override
    protected void bindItemViewHolder(CourseViewHolder holder, int sectionIndex, int contentIndex) {
        holder.setStudied(firstStart);
        holder.bind(activity, categories.get(sectionIndex).courses.get(contentIndex), itemClickListener);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int sectionIndex) {
    }

    @Override
    protected HeaderViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_course_group_header, parent, false));
    }

    @Override
    protected void bindHeaderViewHolder(HeaderViewHolder holder, int sectionIndex) {
        // A hidden header still has its row, and the position math above still counts it.
        holder.setHidden(singleCategory);
        holder.bind(categories.get(sectionIndex));
    }

    @Override
    protected boolean hasSectionFooter(int position) {
        return false;
    }

    @Override
    protected int getSectionCount() {
        // Before setData, or after setData with null, the list has no sections.
        return categories == null ? 0 : categories.size();
    }

    @Override
    protected int getItemCountInSection(int section) {
        // A category whose courses are null counts as having no books.
        List courses = categories.get(section).courses;
        return courses == null ? 0 : courses.size();
    }
}
