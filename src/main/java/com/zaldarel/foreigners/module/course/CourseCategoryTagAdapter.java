/*
 * Supplies tag views for a FlowLayout from a list of second-level dictionary categories. The
 * FlowLayout library calls getView for each position, and each call inflates a fresh TextView that
 * shows the category name.
 */
package com.zaldarel.foreigners.module.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.DictionarySecondCategory;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class CourseCategoryTagAdapter extends TagAdapter<DictionarySecondCategory> {

    private Context context;
    private LayoutInflater inflater;
    public CourseCategoryTagAdapter(Context context, List datas) {
        super(datas);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(FlowLayout parent, int position, DictionarySecondCategory secondCategory) {
        // Passing false for attachToRoot leaves the FlowLayout to add the view itself. A null
        // category keeps whatever text the layout sets by default.
        TextView tv = (TextView) inflater.inflate(R.layout.course_category_tag,
                parent, false);
        if(secondCategory != null){
            tv.setText(secondCategory.secondCategoryName);
        }

        return tv;
    }

}
