/*
 * Shows one rank row by inflating a rank item layout and adding it as the view's only child,
 * stretched to full width. setRank writes the name with a trailing colon and the number with a ">"
 * prefix.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class RankItemView extends RelativeLayout {
    private View itemView;
    private TextView nameView;
    private TextView numView;
    private Context context;

    public RankItemView(Context context) {
        super(context);
        init(context);
    }

    public RankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with no parent, so the layout's own root params are not applied; the params
        // passed to addView below decide its size.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_item_rank, null);
        nameView = (TextView) itemView.findViewById(R.id.rank_name);
        numView = (TextView) itemView.findViewById(R.id.rank_num);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(itemView, params);
    }

    public void setRank(String rankName, int rankNum) {
        nameView.setText(rankName + ":");

        // A zero rank gets an extra label in front of ">". For example, ("A", 5) shows "A:" and
        // ">5".
        if (rankNum == 0 ){
            numView.setText( "新学单词>"+rankNum);
        } else {
            numView.setText(">" + rankNum);
        }
    }
}
