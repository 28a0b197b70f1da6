/*
 * Robolectric tests of sharing a gallery photo through the app's content provider. The share
 * chooser carries a content URI under the provider's authority. That URI answers getType, query
 * and both open calls with the asset's own name, size and bytes. A missing asset cannot be opened
 * but still yields a query row with its name.
 */
package com.SolriRen.bullandro;

import static com.SolriRen.bullandro.GalleryTest.choose;
import static com.SolriRen.bullandro.GalleryTest.chosenIntent;
import static com.SolriRen.bullandro.GalleryTest.contextMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * This is the same asset folder that Gallery108601_Content prefixes to each photo file name.
     */
    static final String FOLDER = "Gallery108601/gallery_686286_656757_108601/";

    static byte[] read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buf = new byte[8192];
        // Reads in 8 KB chunks until read returns -1, then closes the stream, so the caller hands
        // over ownership of in.
        for (int len; (len = in.read(buf)) != -1; ) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void sharedPhotoCanBeQueriedAndReadThroughTheProvider() throws Exception {
        final Gallery108601 gallery = Robolectric.buildActivity(Gallery108601.class).setup().get();
        // Item 1 of the context menu on the second tile is share.
        choose(contextMenu(gallery, 1), 1);

        final Intent send = chosenIntent(gallery, R.string.share_using, Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI path is the asset path after the authority, which lets the provider open the
        // asset it names.
        assertEquals("content://com.SolriRen.bullandro.provider.FileAssetProvider/" + FOLDER
                + "photo_02.jpg", uri.toString());

        // The asset read straight from AssetManager is the reference for size and content.
        final byte[] photo = read(gallery.getAssets().open(FOLDER + "photo_02.jpg"));
        final ContentResolver resolver = gallery.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(uri));
        final Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_02.jpg",
                cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        // SIZE must equal the asset's byte length.
        assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        cursor.close();
        // Both the plain stream and the typed descriptor must yield exactly the asset's bytes.
        assertArrayEquals(photo, read(resolver.openInputStream(uri)));
        assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null)
                .createInputStream()));
    }

    @Test
    public void missingAssetCannotBeOpenedAndHasNoSize() throws Exception {
        final ContentResolver resolver = Robolectric.buildActivity(Gallery108601.class).setup()
                .get().getContentResolver();
        final Uri uri = Uri.parse(
                "content://com.SolriRen.bullandro.provider.FileAssetProvider/" + FOLDER + "none.jpg");

        try {
            resolver.openInputStream(uri);
            // Reached only when openInputStream does not throw.
            fail();
        } catch (FileNotFoundException e) {
            // The message must name the URI; passing it as the assertion message prints it when
            // the check fails.
            assertTrue(e.getMessage(), e.getMessage().contains(uri.toString()));
        }
        final Cursor cursor = resolver.query(uri, null, null, null, null);
        // For a missing asset the cursor has no SIZE column at all, yet it still holds one row
        // with the display name.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        assertTrue(cursor.moveToFirst());
        assertEquals("none.jpg",
                cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        cursor.close();
    }
}
