/*
 * A RelativeLayout that holds the item_scene_complete_title layout, which SceneCompleteActivity
 * adds as the second list header above the scored lines; every constructor builds it the same way.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;

public class SceneCompleteItemTitleView extends RelativeLayout {

    private Context context;
    private View rootView;

    public SceneCompleteItemTitleView(Context context) {
        super(context);
        initView(context);
    }

    public SceneCompleteItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SceneCompleteItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context){
        this.context = context;
        // With a null parent the root's XML layout attributes are not applied; instead the child
        // fills this view in both directions.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_scene_complete_title, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(rootView, lp);

    }
}
