/*
 * Picks how the wallpaper gets set. requiresChooser checks the SET_WALLPAPER permission,
 * hasFallback checks that some activity handles ACTION_SET_WALLPAPER, and showFallback starts that
 * activity. Both checks read AndromoApplication.getInstance, so they need the Application created.
 */
package com.SolriRen.bullandro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * How the wallpaper can be set on this device.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * True when the app may not set the wallpaper itself, so another app must be chosen to do it.
     */
    public static boolean requiresChooser() {
        return AndromoApplication.getInstance().checkCallingOrSelfPermission(
                Manifest.permission.SET_WALLPAPER) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the system's wallpaper picker is there to fall back on.
     */
    public static boolean hasFallback() {
        final AndromoApplication app = AndromoApplication.getInstance();
        // resolveActivity returns null when no installed activity answers the intent, so
        // showFallback belongs after this returns true.
        return null != new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(app.getPackageManager());
    }

    public static void showFallback(Activity activity) {
        // Started from the given activity rather than the Application, so no NEW_TASK flag is
        // needed.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
