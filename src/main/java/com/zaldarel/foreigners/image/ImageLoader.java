package com.zaldarel.foreigners.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zaldarel.foreigners.util.DensityUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Image loading through Glide. Radii are in dp; a placeholder of 0 means none.
 */
public class ImageLoader {

    /**
     * Covers bundled with the app for some courses, by course_id. Callers fall back to the default
     * cover for a course not in it.
     */
    public static Map<String, Integer> courseCovers = new HashMap<>();

    /**
     * False for a finishing or destroyed activity, where Glide refuses to start a load.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing()
                    && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        return true;
    }

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, imageView, new RequestOptions());
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, new RequestOptions().placeholder(placeholder));
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder, int radius) {
        load(context, url, imageView, new RequestOptions().placeholder(placeholder)
                .transforms(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(context, radius))));
    }

    public static void load(Context context, String url, ImageView imageView,
                            int topLeft, int topRight, int bottomLeft, int bottomRight) {
        float[] radii = new float[8];
        int[] corners = {topLeft, topRight, bottomRight, bottomLeft};
        for (int i = 0; i < 4; i++) {
            radii[i * 2] = radii[i * 2 + 1] = DensityUtils.dp2px(context, corners[i]);
        }
        load(context, url, imageView, new RequestOptions().transforms(new CenterCrop(), new CornersTransformation(radii)));
    }

    /**
     * A user's header picture, cropped to a circle.
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        load(context, url, imageView, new RequestOptions().circleCrop());
    }

    /**
     * Where Glide's disk cache keeps the image of this url once it has been loaded; the file does
     * not exist before that.
     */
    public static String getCachePath(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The source data is cached under the url's key, hashed as Glide names its cache files.
        String key = new SafeKeyGenerator().getSafeKey(new GlideUrl(url));
        return new File(Glide.getPhotoCacheDir(context), key + ".0").getAbsolutePath();
    }

    private static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        if (!isContextValid(context)) {
            return;
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Rounds each corner by its own radius, in pixels: top-left, top-right, bottom-right,
     * bottom-left, two values each as Path.addRoundRect takes them.
     */
    private static class CornersTransformation extends BitmapTransformation {

        private final float[] radii;

        CornersTransformation(float[] radii) {
            this.radii = radii;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            result.setHasAlpha(true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
            new Canvas(result).drawPath(path, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(("ImageLoader.CornersTransformation" + Arrays.toString(radii)).getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CornersTransformation && Arrays.equals(radii, ((CornersTransformation) o).radii);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(radii);
        }
    }
}
