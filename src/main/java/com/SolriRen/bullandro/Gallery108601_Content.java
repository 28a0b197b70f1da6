/*
 * Detail screen for one gallery photo: it reads the photo's index from the intent, builds the
 * photo's asset path and shows it through the shared ImageCache, decoding it in the background
 * when it is not cached. Up returns to the class named first in activity_001_classes.
 */
package com.SolriRen.bullandro;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full-size photo at the extra "index_position" of the gallery's photo files.
 */
public class Gallery108601_Content extends AndromoActivity {

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery108601_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachable when activity_001_classes has a non-empty first entry.
        return new AndromoActivity.MaterialNavigationChecker().isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_001_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is missing. The value indexes Gallery108601_photo_files, so
        // it must be below that array's length or the lookup throws; position 1 picks the second
        // file.
        final int position = getIntent().getIntExtra("index_position", 0);
        final String path = "Gallery108601/gallery_686286_656757_108601/"
                + getResources().getStringArray(R.array.Gallery108601_photo_files)[position];

        final ImageView photo = findViewById(R.id.photo);
        // The tag records which path the view is waiting for; ImageLoadTask sets the image only
        // while the tag still equals this path.
        photo.setTag(path);
        final BitmapDrawable cachedDrawable = ImageCache.getInstance(this)
                .loadDrawable(path, new ImageLoadTask(photo, path));
        // A cache hit is shown at once and no task is started; clearing the tag then marks the
        // view as no longer waiting.
        if (null != cachedDrawable) {
            photo.setImageDrawable(cachedDrawable);
            photo.setTag(null);
        }
    }
}
