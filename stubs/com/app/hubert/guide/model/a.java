// Replacement for com.github.huburt-Hu:NewbieGuide (GuidePage), which no registry serves.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide: a coloured background with the highlighted views cut out of it, the page's
 * own layout on top, and whether a tap anywhere else ends the page.
 */
public class a {
    public int backgroundColor = 0xb2000000;
    public boolean everywhereCancelable = true;
    public int layoutRes;
    public int[] clickDismissIds;
    public final List<View> highlights = new ArrayList<>();
    public final List<b> highlightOptions = new ArrayList<>();
    public com.app.hubert.guide.b.d onLayoutInflatedListener;

    public static a a() {
        return new a();
    }

    public a a(int color) {
        backgroundColor = color;
        return this;
    }

    public a a(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    /** The page's layout; a tap on any of the given views in it ends the page. */
    public a a(int layoutRes, int... clickDismissIds) {
        this.layoutRes = layoutRes;
        this.clickDismissIds = clickDismissIds;
        return this;
    }

    /** Cuts the view's rectangle out of the background. */
    public a a(View view, HighLight.Shape shape, int round) {
        return a(view, (b) null);
    }

    public a a(View view, b options) {
        highlights.add(view);
        highlightOptions.add(options);
        return this;
    }

    public a a(com.app.hubert.guide.b.d listener) {
        onLayoutInflatedListener = listener;
        return this;
    }
}
