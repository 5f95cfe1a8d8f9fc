// Replacement for com.github.huburt-Hu:NewbieGuide (HighlightOptions), which no registry serves.
package com.app.hubert.guide.model;

import android.view.View;

/**
 * What a highlighted view does in a guide: a tap inside it goes to its click listener.
 */
public class b {
    public final View.OnClickListener onClickListener;

    private b(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class a {
        private View.OnClickListener onClickListener;

        public a a(View.OnClickListener listener) {
            onClickListener = listener;
            return this;
        }

        public b a() {
            return new b(onClickListener);
        }
    }
}
