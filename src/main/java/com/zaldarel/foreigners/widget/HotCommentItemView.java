/*
 * One row of a comment list. It inflates a layout with a user name, comment text, five star icons
 * and a divider, and setHotComment fills them from a HotComment. The stars are kept in order in
 * starViews so the rating is drawn by index, and setDividerVisible shows or hides the row
 * separator.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.HotComment;

import java.util.ArrayList;
import java.util.List;

public class HotCommentItemView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View contentView;
    private TextView nameView;
    private TextView commentView;
    private List<ImageView> starViews;
    private View dividerView;
    private HotComment hotComment;

    public HotCommentItemView(Context context) {
        super(context);
        initView(context);
    }

    public HotCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_hot_comment_item, null);
        this.nameView = contentView.findViewById(R.id.user_name);
        this.commentView = contentView.findViewById(R.id.comment);
        this.dividerView = contentView.findViewById(R.id.divider);
        // Order matters: index 0 is the left-most star, so the rating loop lights stars from the
        // left.
        starViews = new ArrayList<>();
        starViews.add(contentView.findViewById(R.id.comment_star_1));
        starViews.add(contentView.findViewById(R.id.comment_star_2));
        starViews.add(contentView.findViewById(R.id.comment_star_3));
        starViews.add(contentView.findViewById(R.id.comment_star_4));
        starViews.add(contentView.findViewById(R.id.comment_star_5));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
    }

    public void setHotComment(HotComment hotComment) {
        this.hotComment = hotComment;
        // A null comment is still stored, but the shown name, text and stars stay as they were.
        if (hotComment != null) {
            nameView.setText(hotComment.userName);
            commentView.setText(this.hotComment.comment);

            for (int i = 0; i < this.starViews.size(); i++) {
                View item = starViews.get(i);
                // The first starNum stars are selected: starNum 3 selects stars 1 to 3 and clears
                // 4 and 5, 5 or more selects all, and 0 or less selects none.
                if (i < this.hotComment.starNum) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }

        }
    }

    public void setDividerVisible(boolean visible) {
        if (visible) {
            dividerView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the divider keeps its space and the row height is the
            // same either way.
            dividerView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
