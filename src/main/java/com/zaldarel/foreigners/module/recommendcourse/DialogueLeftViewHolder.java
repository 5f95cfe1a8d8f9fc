/*
 * Holds the avatar, name, English text and Chinese translation views of a left dialogue row,
 * looked up once so DialogueAdapter can fill them on each bind without searching the layout again.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

class DialogueLeftViewHolder extends RecyclerView.ViewHolder{

    public ImageView header;
    public TextView name;
    public TextView contentEn;
    public TextView contentZh;

    public DialogueLeftViewHolder(View itemView) {
        super(itemView);
        header = (ImageView) itemView.findViewById(R.id.header);
        name = (TextView) itemView.findViewById(R.id.name);
        contentEn = (TextView) itemView.findViewById(R.id.content_en);
        contentZh = (TextView) itemView.findViewById(R.id.content_zh);
    }
}
