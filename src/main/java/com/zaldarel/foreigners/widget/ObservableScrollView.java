/*
 * ScrollView that reports every scroll position change to one registered listener, passing itself
 * with the new and old x and y offsets after its own scroll handling runs.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {

        /**
         * Gets new x and y first, then the old ones, in pixels of scroll offset.
         */
        void onScrollChanged2(ScrollView scrollView,
                              int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener listener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The listener is called after the super call, so it sees the view already at its new
        // position.
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            listener.onScrollChanged2(this, x, y, oldx, oldy);
        }
    }
}
