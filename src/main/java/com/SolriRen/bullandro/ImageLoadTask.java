/*
 * Background loader for one asset image. doInBackground opens and decodes the asset, stores the
 * result in ImageCache and returns it, and onPostExecute then hands it to the view on the UI
 * thread. A failure at any step yields null, which leaves the view untouched.
 */
package com.SolriRen.bullandro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the UI thread and puts it in the ImageCache. The view gets the image only
 * if its tag still names the same path, since a recycled view may have been bound to another
 * image meanwhile.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // The application context serves asset and resource access off the UI thread.
        context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode; nothing is cached then, so a
            // later load tries again.
            if (null == bitmap) {
                return null;
            }
            final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // Caching happens here, before the tag check, so the decoded image is kept even when
            // the view has moved on to another path.
            ImageCache.getInstance(context).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        } finally {
            // Closing runs on every way out of the try, including the early null return.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // Not a problem
            }
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // Skips a failed load and a view whose tag has changed; a tag cleared to null after a
        // cache hit also stops the update.
        if (null != drawable && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
