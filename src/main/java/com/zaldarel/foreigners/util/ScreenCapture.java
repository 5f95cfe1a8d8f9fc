package com.zaldarel.foreigners.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScreenCapture {

    /**
     * Every item of the list, laid out at the list's width and drawn one under another, including
     * the items scrolled out of sight. An empty list gives a one pixel high bitmap.
     */
    public static Bitmap captureRecyclerView(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int width = Math.max(recyclerView.getWidth(), 1);
        int count = adapter == null ? 0 : adapter.getItemCount();
        View[] views = new View[count];
        int height = 0;
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View view = holder.itemView;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            views[i] = view;
            height += view.getMeasuredHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = recyclerView.getBackground();
        if (background != null) {
            // Saved as a JPEG, so the list's own background fills what the items leave clear.
            Rect bounds = background.copyBounds();
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
            background.setBounds(bounds);
        }
        int top = 0;
        for (View view : views) {
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
            top += view.getHeight();
        }
        return bitmap;
    }
}
