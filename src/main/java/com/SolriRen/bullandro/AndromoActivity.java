/*
 * Base for the app's screens: onCreate builds the view through the subclass's setContentView(),
 * then sets up the action bar from isToolbarEnabled and isParentReachable. The home item starts
 * the first class of getParentClassNamesArray with CLEAR_TOP and then finishes this screen.
 * Subclasses supply the titles, flags and parent names. MaterialNavigationChecker turns those
 * names into the reachability answer that Gallery108601_Content returns.
 */
package com.SolriRen.bullandro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate sets the subclass's layout through setContentView(), shows
 * the bar when isToolbarEnabled() and offers Up when isParentReachable(). Up leads to the first
 * class of getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity's own onCreate runs first, then the subclass layout is set, and only after
        // that is the bar read and configured.
        super.onCreate(savedInstanceState);
        setContentView();

        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, for example under a theme with no bar, so both
        // branches sit behind this check.
        if (null != actionBar) {
            if (isToolbarEnabled()) {
                // Up shows only when a parent is reachable; otherwise the bar stays visible with
                // no Up arrow.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    protected void setToolbarTitle(int resId) {
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reachability is checked again here, so a home press on a screen without a parent falls
        // through to the default handling. With MaterialNavigationChecker a true answer also means
        // the array has a non-empty first entry, so index 0 exists.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                final Intent intent = new Intent(this,
                        Class.forName(getParentClassNamesArray()[0]));
                // CLEAR_TOP brings a parent already in the task to the top and closes the screens
                // above it, instead of stacking a second copy; finish then removes this screen as
                // well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                // No parent screen to go up to
            }
        }
        // Reached for every other item, and also when the parent class name cannot be loaded.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when ads are to be loaded later than onCreate.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Decides whether a screen can go up to a parent screen: it can when its parent class names
     * name at least one class.
     */
    public static class MaterialNavigationChecker {
        /**
         * @param style the navigation style of the app, such as "material"
         */
        public boolean isReachable(AndromoActivity activity, String style) {
            final String[] parents = activity.getParentClassNamesArray();
            // Only the first entry counts: null, an empty array or an empty first name all mean no
            // parent, while an array whose first entry is a class name means reachable.
            return null != parents && parents.length > 0 && !"".equals(parents[0]);
        }
    }
}
