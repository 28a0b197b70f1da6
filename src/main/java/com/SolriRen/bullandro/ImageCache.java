/*
 * Process-wide LRU cache of decoded drawables, keyed by asset path. loadDrawable answers from
 * memory or starts the given ImageLoadTask, which decodes the asset and calls put. Entries are
 * weighed in bitmap bytes, and the least recently used are dropped once the total passes the
 * budget.
 */
package com.SolriRen.bullandro;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One cache of decoded images for the whole app, keyed by asset path. It holds up to an eighth of
 * the memory that the system gives the app.
 */
public final class ImageCache {
    private static ImageCache sInstance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(Context context) {
        final ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryClass is in megabytes, so the budget comes out in bytes: a memory class of 64
        // gives 64 * 1048576 / 8 = 8388608 bytes.
        cache = new LruCache<String, BitmapDrawable>(am.getMemoryClass() * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Weighing by byte count keeps the units equal to the budget; a 360 x 360
                // ARGB_8888 bitmap counts 518400.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (null == sInstance) {
            // The application context is kept, so the singleton holds no Activity.
            sInstance = new ImageCache(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns the cached drawable for path. Without one it starts task, which loads it, and
     * returns null.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        final BitmapDrawable drawable = cache.get(path);
        if (null == drawable) {
            // Each call needs a fresh task, since an AsyncTask runs only once; the thread pool
            // lets several images decode at the same time.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
