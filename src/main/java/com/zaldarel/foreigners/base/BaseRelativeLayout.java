/*
 * RelativeLayout base whose every constructor inflates the subclass's layout resource straight
 * into this view and keeps the context.
 */
package com.zaldarel.foreigners.base;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayout extends RelativeLayout {

    protected Context context;

    public BaseRelativeLayout(Context context) {
        super(context);
        // getViewLayout is called from the superclass constructor, before subclass field
        // initializers run, so it should return a constant rather than read instance fields.
        init(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // 加载布局
        View.inflate(context, getViewLayout(), this);
        if (isInEditMode()) return; // 如果是在布局编辑预览直接不下面执行代码

    }

    public abstract int getViewLayout();
}
