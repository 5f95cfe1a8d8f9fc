// Replacement for cn.bingoogolapple:bga-refreshlayout (BGANormalRefreshViewHolder, the second name the code uses), which no registry serves.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

/**
 * The same plain refresh header and footer as a_2.
 */
public class c extends a_2 {

    public c(Context context, boolean loadingMoreEnabled) {
        super(context, loadingMoreEnabled);
    }
}
