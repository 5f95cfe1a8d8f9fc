// Replacement for cn.bingoogolapple:bga-refreshlayout (BGARefreshLayout), which no registry serves.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps one content view (a RecyclerView in this app). Pulling the content down from its top
 * past the header's height, or a(), begins a refresh; scrolling the RecyclerView to its end, or
 * c(), begins loading more when the refresh view holder has a footer. Each is reported to the
 * delegate once until the code ends it: b() ends refreshing, d() (endLoadingMore) loading more.
 */
public class BGARefreshLayout extends LinearLayout {

    /** The delegate: a() when a refresh begins, b() when loading more may begin (true if it did). */
    public interface a {
        void a(BGARefreshLayout layout);

        boolean b(BGARefreshLayout layout);
    }

    /** The same delegate under its full names; an implementer writes either pair. */
    public interface BGARefreshLayoutDelegate extends a {
        default void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
            a(layout);
        }

        default boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
            return b(layout);
        }

        @Override
        default void a(BGARefreshLayout layout) {
            onBGARefreshLayoutBeginRefreshing(layout);
        }

        @Override
        default boolean b(BGARefreshLayout layout) {
            return onBGARefreshLayoutBeginLoadingMore(layout);
        }
    }

    private final int touchSlop;
    private final int refreshHeight;
    private a delegate;
    private a_2 holder;
    private View header;
    private View footer;
    private View content;
    private boolean pullDownRefreshEnable = true;
    private boolean showLoadingMoreView = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (context.getResources().getDisplayMetrics().density * 60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        c();
                    }
                }
            });
        }
    }

    public void setDelegate(a delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(a_2 holder) {
        if (header != null) {
            removeView(header);
        }
        if (footer != null) {
            removeView(footer);
        }
        this.holder = holder;
        header = holder.header();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        footer = holder.footer();
        if (footer != null) {
            footer.setVisibility(GONE);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setPullDownRefreshEnable(boolean enable) {
        pullDownRefreshEnable = enable;
    }

    public void setIsShowLoadingMoreView(boolean show) {
        showLoadingMoreView = show;
    }

    /** Begins refreshing: shows the header as loading and tells the delegate. */
    public void a() {
        if (refreshing || delegate == null) {
            return;
        }
        refreshing = true;
        if (header != null) {
            holder.showRefreshing();
            setHeaderHeight(refreshHeight);
        }
        delegate.a(this);
    }

    /** Ends refreshing. */
    public void b() {
        refreshing = false;
        if (header != null) {
            setHeaderHeight(0);
        }
    }

    /** Begins loading more when there is a footer and the delegate starts a load. */
    public void c() {
        if (loadingMore || refreshing || footer == null || delegate == null || !delegate.b(this)) {
            return;
        }
        loadingMore = true;
        if (showLoadingMoreView) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (loadingMore) {
                        footer.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    /** Ends loading more. */
    public void d() {
        loadingMore = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    public void endLoadingMore() {
        d();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullDownRefreshEnable || refreshing || header == null || delegate == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return event.getY() - downY > touchSlop && !content.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullDownRefreshEnable || refreshing || header == null) {
            return super.onTouchEvent(event);
        }
        int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(Math.min(pulled, refreshHeight * 2));
                holder.showPull((float) pulled / refreshHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulled >= refreshHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    a();
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }
}
