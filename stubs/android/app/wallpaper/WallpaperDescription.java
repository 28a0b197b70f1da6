/*
 * Stand-in for the host's Android 16 class of this name. Robolectric 4.18.1's WallpaperManager
 * shadow names it in its method signatures, and the Android 15 runtime that the app runs on under
 * Robolectric lacks it, so WallpaperManager fails to load without it. Nothing calls it; on a
 * device the platform's own class is used.
 */
package android.app.wallpaper;

/**
 * Declares no members, unlike the platform class, which has its own.
 */
public final class WallpaperDescription {
}
