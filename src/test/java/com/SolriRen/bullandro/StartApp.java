/*
 * Smoke run that starts the activity named by the package's launch intent and prints what its
 * first screen shows: its class, bar title, tile count, column count and how many on-screen tiles
 * loaded an image. It asserts nothing, so it fails only if a step throws, such as a launch screen
 * with no recycler.
 */
package com.SolriRen.bullandro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would, under Robolectric, and prints what its first screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // The launcher entry comes from the package manager, so the run follows whichever activity
        // the manifest marks as launcher.
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent is passed on, so the activity sees it as it would on a device.
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();

        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        int loaded = 0;
        // Only laid-out children are checked, which can be fewer than the adapter's item count,
        // and each wait may take up to five seconds.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            final ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            loaded += null != GalleryTest.loadedDrawable(thumbnail) ? 1 : 0;
        }

        System.out.println("Screen:  " + activity.getClass().getSimpleName());
        System.out.println("Title:   "
                + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Tiles:   " + recycler.getAdapter().getItemCount());
        System.out.println("Columns: "
                + ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        System.out.println("Shown:   " + recycler.getChildCount() + " tiles, " + loaded
                + " with their image");
    }
}
