/*
 * Robolectric tests of the gallery grid and the photo screen on a 360 x 640 dp xxhdpi display,
 * plus helpers that ShareTest, WallpaperTest and StartApp reuse. Image loads run on AsyncTask
 * threads, so the helpers sleep and idle the main looper until results reach the views. Dialogs
 * and started intents are read back from Robolectric's shadows.
 */
package com.SolriRen.bullandro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryTest {

    /** Runs the main looper until the image load started for view has set its drawable. */
    static BitmapDrawable loadedDrawable(ImageView view) throws InterruptedException {
        // The loop gives up after five seconds and then returns null, so a failed load shows up as
        // a null drawable rather than a hang.
        final long end = System.currentTimeMillis() + 5000;
        while (null == view.getDrawable() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Idling runs queued main-thread work, including the onPostExecute that sets the
            // drawable.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (BitmapDrawable) view.getDrawable();
    }

    /** Long-presses the tile at position and returns the context menu that the window shows. */
    static AlertDialog contextMenu(Gallery108601 gallery, int position) {
        final RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // A view holder exists only for laid-out rows, so position must be a tile on screen.
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // Idling lets any work the long press posted finish before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses the item at index of the context menu. */
    static void choose(AlertDialog menu, int index) {
        // performItemClick fires the list's item listener as a tap would; idling then lets its
        // posted work finish.
        shadowOf(menu.getListView()).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent inside the chooser that activity started last, after checking its title. */
    static Intent chosenIntent(Activity activity, int titleId, String action) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next start.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing and setting the wallpaper both go through a chooser, whose real intent rides in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(titleId),
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        final Intent chosen = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, chosen.getAction());
        return chosen;
    }

    @Test
    public void galleryShowsOneSquareTilePerPhotoInColumnsFromTheDisplay() throws Exception {
        // setup() drives the activity through create, start, resume and visible, so the grid is
        // laid out and row 0 exists.
        final Gallery108601 gallery = Robolectric.buildActivity(Gallery108601.class).setup().get();
        final RecyclerView recycler = gallery.findViewById(R.id.recycler);

        // There is one tile per entry of the index-file array.
        assertEquals(gallery.getResources()
                .getStringArray(R.array.Gallery108601_photo_index_files).length,
                recycler.getAdapter().getItemCount());
        // 1080 x 1920 px: min(360, 640) = 360 divides 1080 evenly, so 3 columns of 360 px.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(1, recycler.getItemDecorationCount());

        final ImageView thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
        // Tiles are square and as wide as one column: 1080 px / 3 = 360 px.
        assertEquals(360, thumbnail.getLayoutParams().width);
        assertEquals(360, thumbnail.getLayoutParams().height);
        assertNotNull(loadedDrawable(thumbnail));
        assertEquals(gallery.getString(R.string.Gallery108601_activity_title),
                gallery.getSupportActionBar().getTitle());
        // The gallery is the top screen: no Up.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void tapOnATileOpensItsPhotoAndUpLeadsBack() throws Exception {
        final Gallery108601 gallery = Robolectric.buildActivity(Gallery108601.class).setup().get();
        final RecyclerView recycler = gallery.findViewById(R.id.recycler);

        // Tapping the second tile must open the photo screen with index_position 1.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

        final Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery108601_Content.class.getName(), started.getComponent().getClassName());
        // Using -1 as the default makes a missing extra fail the check instead of passing as 0.
        assertEquals(1, started.getIntExtra("index_position", -1));

        final Gallery108601_Content content =
                Robolectric.buildActivity(Gallery108601_Content.class, started).setup().get();
        final Bitmap photo = loadedDrawable(content.findViewById(R.id.photo)).getBitmap();
        // photo_02.jpg is solid green (0x2E7D32).
        final int pixel = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        assertTrue(Color.green(pixel) > 100 && Color.red(pixel) < 80 && Color.blue(pixel) < 80);

        // The photo screen has a parent, so Up shows; after the home item, the parent is started
        // and this screen is finishing.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, content.getSupportActionBar().getDisplayOptions()
                & ActionBar.DISPLAY_HOME_AS_UP);
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Gallery108601.class.getName(),
                shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertTrue(content.isFinishing());
    }
}
