/*
 * Reports whether the device lacks wallpaper support: it asks WallpaperManager on API 23 and later
 * and answers false on older releases.
 */
package com.SolriRen.bullandro;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device can do, as the system reports it.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True when WallpaperManager says this device has no wallpaper. Before Marshmallow every
     * device has one.
     */
    public static boolean isWallpaperUnsupported() {
        // The version test comes first, so isWallpaperSupported, added in Marshmallow, is only
        // called where it exists; the call reads AndromoApplication.getInstance, so the
        // Application must already be created.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(AndromoApplication.getInstance())
                        .isWallpaperSupported();
    }
}
