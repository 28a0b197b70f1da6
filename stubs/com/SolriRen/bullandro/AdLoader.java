/*
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the ad row
 * empty.
 */
package com.SolriRen.bullandro;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
