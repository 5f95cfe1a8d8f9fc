package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A page of VIP privileges in BuyVipDialog's pager; GridVipPrivilegeView and ListVipPrivilegeView
 * lay them out.
 */
public abstract class VipPrivilegeView extends RelativeLayout {

    public VipPrivilegeView(Context context) {
        super(context);
    }

    public VipPrivilegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
