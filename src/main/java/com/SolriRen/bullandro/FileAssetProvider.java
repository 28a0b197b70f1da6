/*
 * Serves the app's bundled assets as read-only content URIs so other apps can receive shared
 * images. The URI path, minus its leading slash, is used as the asset path. Both open methods
 * return a descriptor for that asset, and query returns a single metadata row. The asset manager
 * captured in onCreate is shared by all of these calls. Insert, update and delete change nothing.
 */
package com.SolriRen.bullandro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, before any open or query call reads assets through it.
     */
    private AssetManager assets;   
    private static String buildOpenError(Uri uri) {
        // Builds the localized "unable to open" text with the URI filled in; it is the message of
        // each FileNotFoundException thrown below.
        return AndromoApplication.getInstance()
            .getString(R.string.unable_to_open_file, uri);
    }   
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
   
    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever asset it names; query puts the same value in its MIME
        // column.
        return "image/jpeg";
    }
   
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
   
    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }
   
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
        throws FileNotFoundException
    {
        // Drops the leading slash so the path is relative to the assets root, e.g. a URI path
        // /Gallery108601/a.jpg gives Gallery108601/a.jpg.
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                // openFd fails with an IOException for an asset it cannot map, such as one stored
                // compressed; that becomes FileNotFoundException, the only checked exception this
                // method may throw.
                return assets.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenError(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenError(uri));
        }   
    }
   
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode)
    {
        return null;
    }
   
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts)
        throws FileNotFoundException
    {
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                // Same lookup as openAssetFile; the requested MIME type and options do not change
                // which asset is opened.
                return assets.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenError(uri));
            }
        } else {
            throw new FileNotFoundException(buildOpenError(uri));
        }       
    }
   
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Zero stands for an unknown size: it stays zero when the asset cannot be opened, and then
        // the SIZE column is left out.
        long size = 0;
       
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            AssetFileDescriptor afd = null;
            try {
                afd = assets.openFd(assetPath);
                if (null != afd) {
                    size = afd.getLength();
                }
            } catch (IOException e) {
                // Not a problem
            } finally {
                try {
                    if (afd != null) {
                        // The descriptor is opened only to read its length, so it is closed
                        // whether or not that succeeded.
                        afd.close();
                    }
                } catch (IOException e) {
                    // Not a problem
                }
            }
        }
       
        final String[] availableColumns;
        // The row built below takes the same branch, so its values line up with these columns.
        if (size == 0) {
            availableColumns = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    MediaColumns.MIME_TYPE,
                    MediaColumns.DATA};
        } else {
            availableColumns = new String[] {
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaColumns.MIME_TYPE,
                    MediaColumns.DATA};
        }
       
        final MatrixCursor cursor = new MatrixCursor(availableColumns);
        if (size == 0) {
            // Display name and DATA both get the last path segment, e.g. a.jpg, not a filesystem
            // path.
            cursor.addRow(new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()});       
        } else {
            cursor.addRow(new Object[] {
                uri.getLastPathSegment(),
                size,
                "image/jpeg",
                uri.getLastPathSegment()});
        }
       
        return cursor;
    }
   
    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
