// Replacement for com.github.huburt-Hu:NewbieGuide (Controller), which no registry serves.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.a;

/**
 * Shows a guide's pages one after another in a layer over the activity's content. c() shows it
 * unless it was already shown as many times as allowed under its label (counted in the
 * "NewbieGuide" preferences) and says whether it did; b() takes it away.
 */
public class b {
    private final com.app.hubert.guide.core.a builder;
    private FrameLayout layer;
    private int pageIndex;

    b(com.app.hubert.guide.core.a builder) {
        this.builder = builder;
    }

    public boolean c() {
        SharedPreferences prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        int shown = prefs.getInt(builder.label, 0);
        if (layer != null || shown >= builder.showCounts || builder.pages.isEmpty()) {
            return false;
        }
        prefs.edit().putInt(builder.label, shown + 1).apply();
        ViewGroup content = (ViewGroup) builder.activity.findViewById(android.R.id.content);
        layer = new FrameLayout(builder.activity);
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(0);
        if (builder.listener != null) {
            builder.listener.a(this);
        }
        return true;
    }

    public void b() {
        if (layer == null) {
            return;
        }
        ((ViewGroup) layer.getParent()).removeView(layer);
        layer = null;
        if (builder.listener != null) {
            builder.listener.b(this);
        }
    }

    /** Shows the next page, or ends the guide after the last one. */
    private void next() {
        if (pageIndex + 1 < builder.pages.size()) {
            showPage(pageIndex + 1);
        } else {
            b();
        }
    }

    private void showPage(int index) {
        pageIndex = index;
        a page = builder.pages.get(index);
        layer.removeAllViews();
        layer.addView(new PageView(builder.activity, page), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (page.layoutRes != 0) {
            View guideView = LayoutInflater.from(builder.activity).inflate(page.layoutRes, layer, false);
            layer.addView(guideView);
            for (int id : page.clickDismissIds) {
                guideView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next();
                    }
                });
            }
            if (page.onLayoutInflatedListener != null) {
                page.onLayoutInflatedListener.a(guideView, this);
            }
        }
    }

    /** The page's background with its highlighted views cut out; takes every tap on the layer. */
    private class PageView extends View {
        private final a page;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int touchSlop;
        private float downX;
        private float downY;

        PageView(Activity activity, a page) {
            super(activity);
            this.page = page;
            paint.setColor(page.backgroundColor);
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        private int[] bounds(View view) {
            int[] own = new int[2];
            int[] at = new int[2];
            getLocationOnScreen(own);
            view.getLocationOnScreen(at);
            return new int[]{at[0] - own[0], at[1] - own[1], at[0] - own[0] + view.getWidth(),
                    at[1] - own[1] + view.getHeight()};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (View view : page.highlights) {
                int[] r = bounds(view);
                path.addRect(r[0], r[1], r[2], r[3], Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                for (int i = 0; i < page.highlights.size(); i++) {
                    int[] r = bounds(page.highlights.get(i));
                    if (event.getX() >= r[0] && event.getX() < r[2] && event.getY() >= r[1] && event.getY() < r[3]) {
                        if (page.highlightOptions.get(i) != null && page.highlightOptions.get(i).onClickListener != null) {
                            page.highlightOptions.get(i).onClickListener.onClick(page.highlights.get(i));
                        }
                        return true;
                    }
                }
                if (page.everywhereCancelable) {
                    next();
                }
            }
            return true;
        }
    }
}
