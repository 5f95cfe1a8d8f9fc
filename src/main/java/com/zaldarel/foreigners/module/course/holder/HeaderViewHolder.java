/*
 * Binds a category header row in a RecyclerView, showing the second category's name and a divider
 * line unless setHidden(true) was called before bind.
 */
package com.zaldarel.foreigners.module.course.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.DictionarySecondCategory;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    View lineView;
    TextView nameView;

    boolean hidden;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.header_name);
        lineView = itemView.findViewById(R.id.header_line);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void bind(DictionarySecondCategory category) {
        // Both branches set visibility explicitly because a recycled holder keeps the previous
        // row's state. When hidden, the name text is left as it was.
        if (hidden){
            nameView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }else {
            nameView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            nameView.setText(category.secondCategoryName);
        }
    }
}
