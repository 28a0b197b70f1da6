/*
 * Robolectric tests of the gallery's wallpaper path. The context menu's first item asks for
 * WRITE_EXTERNAL_STORAGE with request code 2. It then copies the chosen photo into a folder under
 * the public Pictures directory, has the media scanner index it and offers an ATTACH_DATA chooser
 * for its MediaStore row. Other tests cover denial, the rationale dialog, setting the wallpaper
 * through WallpaperManager or the system picker when no chooser app resolves, and a menu without
 * the wallpaper item. A small provider registered under MediaStore.AUTHORITY supplies the rows.
 */
package com.SolriRen.bullandro;

import static com.SolriRen.bullandro.GalleryTest.choose;
import static com.SolriRen.bullandro.GalleryTest.chosenIntent;
import static com.SolriRen.bullandro.GalleryTest.contextMenu;
import static com.SolriRen.bullandro.ShareTest.FOLDER;
import static com.SolriRen.bullandro.ShareTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The host's MediaStore, which Robolectric lacks: image rows by their DATA path. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Paths are kept in insertion order, and a path's row id is its index plus one, matching
         * the ids insert hands out. Tests may add paths directly to act as rows the scanner
         * already made.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            // The cursor takes the caller's projection, but each row holds one value, the id, so a
            // one-column projection is expected; args[0] must be the file path.
            final MatrixCursor cursor = new MatrixCursor(projection);
            final int index = paths.indexOf(args[0]);
            if (index >= 0) {
                // A path at index 1 gives id 2.
                cursor.addRow(new Object[] {index + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Ids start at 1: the first insert makes the list size 1 and returns the URI ending in
            // 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private MediaStoreStandIn mediaStore;
    private Gallery108601 gallery;
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registering under MediaStore.AUTHORITY sends the gallery's MediaStore queries and
        // inserts to this provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        gallery = Robolectric.buildActivity(Gallery108601.class).setup().get();
        // This is the folder the gallery copies wallpapers into.
        folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Cristiano Ronaldo Wallpapers");
    }

    /** Chooses "wallpaper" on the tile at position, with the permission already granted. */
    private void setWallpaper(int position) {
        // Granting first skips the permission request, so choosing the item goes straight to the
        // copy.
        shadowOf(app).grantPermissions(PERMISSION);
        choose(contextMenu(gallery, position), 0);
    }

    /** The ATTACH_DATA intent inside the chooser that the gallery started last. */
    private Intent attachData() {
        return chosenIntent(gallery, R.string.set_as_chooser_title, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void grantedPermissionCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
        final AlertDialog menu = contextMenu(gallery, 1);
        assertEquals(app.getString(R.string.photo_context_menu_title),
                shadowOf(menu).getTitle().toString());
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper),
                menu.getListView().getAdapter().getItem(0).toString());
        choose(menu, 0);

        // Without the permission, the item only requests it, and the copy waits for the result.
        final ShadowActivity.PermissionsRequest request =
                shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // The grant is recorded before the result is delivered, so the permission reads as held.
        shadowOf(app).grantPermissions(PERMISSION);
        gallery.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        final File copy = new File(folder, "wallpaper.jpg");
        assertArrayEquals(read(app.getAssets().open(FOLDER + "photo_02.jpg")),
                Files.readAllBytes(copy.toPath()));
        // The first broadcast is the scan request for the new file's path.
        final Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        // The provider was empty, so the copy was inserted and got id 1.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                attachData().getData());

        // A second copy gets the next free name; the scanner has indexed it, so its row is found.
        mediaStore.paths.add(new File(folder, "wallpaper1.jpg").getAbsolutePath());
        // paths is now [wallpaper.jpg, wallpaper1.jpg], so the query finds index 1 and returns id
        // 2 without an insert, which the size check of 2 confirms.
        setWallpaper(1);
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"),
                attachData().getData());
        assertEquals(2, mediaStore.paths.size());
    }

    @Test
    public void deniedPermissionCopiesNothing() {
        choose(contextMenu(gallery, 1), 0);
        // Drops anything started so far, so the null check below sees only what follows the
        // denial.
        shadowOf(gallery).clearNextStartedActivities();
        gallery.onRequestPermissionsResult(2, new String[] {PERMISSION},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertFalse(new File(folder, "wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() {
        // Makes the gallery show its rationale dialog before requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);

        choose(contextMenu(gallery, 1), 0);
        android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog without a request.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // The dialog shows again on the next try, and its positive button makes the request with
        // code 2.
        choose(contextMenu(gallery, 1), 0);
        rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserAppTheFallbackOrWallpaperManagerSetsTheWallpaper() {
        // With activity checking on, a started intent must resolve to an activity. With no chooser
        // app here, the gallery falls back to WallpaperManager, which stores the bitmap.
        shadowOf(app).checkActivities(true);

        setWallpaper(0);
        // FLAG_SYSTEM reads back the home-screen wallpaper that the shadow stored.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app))
                .getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The app's own change is acknowledged once; a later change by another app is not.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully),
                ShadowToast.getTextOfLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // With the system's wallpaper picker there, the picker is started instead.
        final ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        setWallpaper(0);
        assertEquals(Intent.ACTION_SET_WALLPAPER,
                shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void menuHasNoWallpaperItemWhenTheDeviceHasNoWallpaper() throws Exception {
        // sWallpaperEnabled is private and static in Gallery108601, so reflection reads and writes
        // it.
        final Field wallpaperEnabled = Gallery108601.class.getDeclaredField("sWallpaperEnabled");
        wallpaperEnabled.setAccessible(true);
        // The old value is kept so the finally block can restore it for the tests that follow.
        final Object enabled = wallpaperEnabled.get(null);
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        // The flag is fixed when the class loads; it is read again as a new process would.
        wallpaperEnabled.set(null, !DeviceCapabilities.isWallpaperUnsupported());
        try {
            final AlertDialog menu = contextMenu(
                    Robolectric.buildActivity(Gallery108601.class).setup().get(), 0);
            // With the flag false, the menu holds a single item, share.
            assertEquals(1, menu.getListView().getAdapter().getCount());
            assertEquals(app.getString(R.string.photo_context_menu_share),
                    menu.getListView().getAdapter().getItem(0).toString());
        } finally {
            wallpaperEnabled.set(null, enabled);
        }
    }
}
