// Replacement for cn.bingoogolapple:bga-refreshlayout (BGANormalRefreshViewHolder), which no registry serves.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The plain refresh header and load-more footer of a BGARefreshLayout: a line of text telling
 * what pulling or letting go will do, or that loading is under way. Without load-more enabled
 * there is no footer, and the layout never loads more.
 */
public class a_2 {
    private final Context context;
    private final boolean loadingMoreEnabled;
    private TextView header;
    private TextView footer;

    public a_2(Context context, boolean loadingMoreEnabled) {
        this.context = context;
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    View header() {
        if (header == null) {
            header = line();
        }
        return header;
    }

    View footer() {
        if (footer == null && loadingMoreEnabled) {
            footer = line();
            footer.setText("加载中...");
        }
        return footer;
    }

    /** pulled: how far the header is out, from 0 (hidden) to 1 (far enough to refresh). */
    void showPull(float pulled) {
        header.setText(pulled >= 1 ? "释放更新" : "下拉刷新");
    }

    void showRefreshing() {
        header.setText("加载中...");
    }

    private TextView line() {
        TextView text = new TextView(context);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 15);
        text.setPadding(0, padding, 0, padding);
        text.setGravity(Gravity.CENTER);
        return text;
    }
}
