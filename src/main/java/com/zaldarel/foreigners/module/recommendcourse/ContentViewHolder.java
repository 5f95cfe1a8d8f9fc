/*
 * Holds one RecyclerView row and caches its content TextView once, so binding code can set text
 * without repeated view lookups.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

class ContentViewHolder extends RecyclerView.ViewHolder {
    public TextView contentView;

    public ContentViewHolder(View itemView) {
        super(itemView);
        // The row layout must contain a TextView with id content; any other view type makes this
        // cast throw.
        contentView = (TextView) itemView.findViewById(R.id.content);
    }
}
