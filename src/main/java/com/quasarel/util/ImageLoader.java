package com.quasarel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into image views. Files are decoded off the main thread, scaled down to about the
 * view's size, and kept in a memory cache keyed by path and size. A view's tag holds the path it
 * waits for, so a recycled view never gets a picture it no longer shows.
 */
public class ImageLoader {
    
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    
    public void loadImage(final String path, final ImageView imageView) {
        imageView.setTag(path);
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        final int width = size(imageView.getWidth(), params == null ? 0 : params.width, metrics.widthPixels);
        final int height = size(imageView.getHeight(), params == null ? 0 : params.height, metrics.heightPixels);
        final String key = path + "@" + width + "x" + height;
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.execute(() -> {
            Bitmap decoded = decode(path, width, height);
            if (decoded == null) {
                return;
            }
            cache.put(key, decoded);
            handler.post(() -> {
                if (path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(decoded);
                }
            });
        });
    }
    
    /** The view's measured size, else its layout size, else the screen's. */
    private static int size(int measured, int wanted, int screen) {
        return measured > 0 ? measured : wanted > 0 ? wanted : screen;
    }
    
    /** Halves the picture while it still covers width x height. */
    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
