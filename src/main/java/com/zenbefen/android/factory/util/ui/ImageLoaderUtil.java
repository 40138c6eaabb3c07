/*
 * Loads network images into ImageViews through HGLImageLoader. Each public loadingImg and
 * loadingCircleImage call funnels into load, which shows a placeholder and tags the view with the
 * requested URL. When the bitmap arrives, load checks that tag before drawing the bitmap plainly
 * or with rounded corners, then forwards the result to the caller's listener. setImageLoadMap lets
 * a caller bundle the URL and placeholder ahead of time for the map overload.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.HGLImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts network images into ImageViews: the placeholder first, then the image when it arrives (unless the
 * view has been given another URL meanwhile, as recycled list rows are).
 */
public class ImageLoaderUtil {

    /**
     * These are placeholder resources that callers can pass; the five-argument loadingImg always
     * uses loading_400.
     */
    public static int loading_400 = R.drawable.default_logo_loading_400;
    public static int loading_50 = R.drawable.default_logo_loading_50;
    public static int default_avatar = R.drawable.default_avatar;

    /**
     * These are the keys of the map built by setImageLoadMap; the map overload of loadingImg reads
     * only IMAGE_URL and PLEASE_HOLDER.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String PLEASE_HOLDER = "please_holder";
    public static final String WIDTH_HEIGHT = "width_height";
    public static final String ORIGINAL_WIDTH_HEIGHT = "original_width_height";

    public static void loadingImg(Context context, String url, ImageView view, int placeholder) {
        load(context, url, view, placeholder, 0, null);
    }

    public static void loadingImg(Context context, String url, ImageView view, int w, int h) {
        load(context, url, view, loading_400, 0, null);
    }

    public static void loadingImg(Context context, String url, ImageView view, int placeholder, int w, int h) {
        load(context, url, view, placeholder, 0, null);
    }

    public static void loadingImg(Context context, String url, ImageView view, int placeholder,
                                  LoadingImageListener listener, int w, int h) {
        load(context, url, view, placeholder, 0, listener);
    }

    /** Loads by a map made with setImageLoadMap. */
    public static void loadingImg(Context context, ImageView view, Map<String, Object> map, LoadingImageListener listener) {
        Object placeholder = map.get(PLEASE_HOLDER);
        // A missing or non-Integer placeholder becomes 0, which load treats as no placeholder, so
        // the view keeps its current image.
        load(context, (String) map.get(IMAGE_URL), view, placeholder instanceof Integer ? (Integer) placeholder : 0, 0, listener);
    }

    /** The image with rounded corners of cornerPx. */
    public static void loadingCircleImage(Context context, String url, ImageView view, int w, int h, int cornerPx, int placeholder) {
        // Math.max keeps the radius at least 1, because load rounds only when cornerPx is above 0.
        // A cornerPx of 0 or less still draws rounded, with a 1 px radius.
        load(context, url, view, placeholder, Math.max(cornerPx, 1), null);
    }

    public static HashMap<String, Object> setImageLoadMap(String url, int placeholder, int w, int h, int originalW, int originalH) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(IMAGE_URL, url);
        map.put(PLEASE_HOLDER, placeholder);
        map.put(WIDTH_HEIGHT, new int[]{w, h});
        map.put(ORIGINAL_WIDTH_HEIGHT, new int[]{originalW, originalH});
        return map;
    }

    private static void load(final Context context, final String url, final ImageView view, int placeholder,
                             final int cornerPx, final LoadingImageListener listener) {
        if (view == null) {
            return;
        }
        // Only positive resource ids are applied, so 0 leaves the view as it is.
        if (placeholder > 0) {
            view.setImageResource(placeholder);
        }
        // The tag marks the latest request for this view. When a recycled row is given a new URL,
        // the tag is overwritten, so the older request's callback sees a mismatch and drops its
        // bitmap.
        view.setTag(R.id.image_loader_url, url);
        HGLImageLoader.loadingImg(context, url, new LoadingImageListener() {
            @Override
            public <T> void onResourceReady(T resource) {
                // A null url is dropped here too, and in either case the caller's listener gets
                // neither callback.
                if (url == null || !url.equals(view.getTag(R.id.image_loader_url))) {
                    return;
                }
                Bitmap bitmap = (Bitmap) resource;
                if (cornerPx > 0) {
                    RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
                    d.setCornerRadius(cornerPx);
                    view.setImageDrawable(d);
                } else {
                    view.setImageBitmap(bitmap);
                }
                if (listener != null) listener.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed() {
                // A failure leaves the placeholder in place and is forwarded without checking the
                // URL tag.
                if (listener != null) listener.onLoadFailed();
            }
        });
    }
}
