/*
 * A VIP-privilege cell for grid display. It inflates a layout with an icon and a text and adds it
 * to fill this view. setVipPrivilege then copies a VipPrivilege's icon resource and content into
 * them.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.VipPrivilege;

public class GridVipPrivilegeView extends VipPrivilegeView {

    private Context context;
    private View contentView;
    private ImageView iconView;
    private TextView contentText;

    public GridVipPrivilegeView(Context context) {
        super(context);
        initView(context);
    }

    public GridVipPrivilegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GridVipPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated without a parent; the params passed to addView make it match this view's size.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_vip_privilege_grid, null);
        this.iconView = contentView.findViewById(R.id.privilege_icon);
        this.contentText = contentView.findViewById(R.id.privilege_content);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, layoutParams);
    }

    public void setVipPrivilege(VipPrivilege vipPrivilege) {
        if (vipPrivilege == null) {
            // A null privilege leaves the icon and text that were shown before.
            return;
        }

        // The icon id is set as the ImageView's background rather than its image source, so it is
        // stretched to the view's bounds.
        iconView.setBackgroundResource(vipPrivilege.iconId);
        contentText.setText(vipPrivilege.content);
    }
}
