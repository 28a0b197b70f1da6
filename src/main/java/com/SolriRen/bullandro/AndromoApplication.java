/*
 * Keeps the running Application in a static field once onCreate has run, so code without a Context
 * of its own can reach it.
 */
package com.SolriRen.bullandro;

import android.app.Application;

/**
 * The app's Application. getInstance() gives the running instance to code that has no Context
 * of its own, such as FileAssetProvider's error messages.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication sInstance;

    public static AndromoApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null, so callers must not run before
        // Application.onCreate.
        sInstance = this;
    }
}
