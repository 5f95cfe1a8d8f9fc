package com.zaldarel.foreigners.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Image for a "[[label]]" run in word texts: the label drawn as a tag by LabelBitmaps.
 */
public class SpanUtils {

    public static Drawable createDrawable(Context context, String label) {
        Drawable drawable = new BitmapDrawable(context.getResources(), LabelBitmaps.createTagBitmap(context, label));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
