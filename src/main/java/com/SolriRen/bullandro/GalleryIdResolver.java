/*
 * Uses the task id of an Activity context as a gallery session id, and returns -1 for any other
 * Context, such as the Application.
 */
package com.SolriRen.bullandro;

import android.app.Activity;
import android.content.Context;

/**
 * Gives the id of a gallery's session: the task of the activity that shows it, or -1 without one.
 */
public final class GalleryIdResolver {
    private GalleryIdResolver() {
    }

    public static int resolve(Context context) {
        return context instanceof Activity ? ((Activity) context).getTaskId() : -1;
    }
}
