/*
 * Base activity that takes a reference-counted OrmLite helper before super.onCreate and releases
 * it in onDestroy, so subclasses and their fragments may call getHelper within that span. It swaps
 * the stored theme in through setTheme and tints the status bar once creation is done. On each
 * resume it asks ThemePreferences whether values changed since its creation time, and recreates
 * itself if so.
 */
package com.rennovio.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.rennovio.device.store.database.DatabaseHelper;

import unnamed.LibraryExclusions;
import unnamed.StatusBarTinter;
import unnamed.ThemePreferences;

/**
 * Base of the app's screens: holds an OrmLite helper from onCreate to onDestroy, and opens in the
 * stored theme and status bar colour.
 */
public abstract class AbsBaseActivity<H extends OrmLiteSqliteOpenHelper> extends AppCompatActivity {

    public volatile H helper;
    /**
     * When this screen was made, to tell a later theme change.
     */
    public long createTime;

    public H getHelper() {
        // Outside onCreate..onDestroy the field is null, and the call fails loudly instead of
        // handing back a released helper.
        if (helper == null) {
            throw new IllegalStateException("The helper is only there between onCreate() and onDestroy()");
        }
        return helper;
    }

    /**
     * The system sets the manifest's theme before onCreate, and some screens touch the window
     * before super.onCreate: the stored theme takes its place here, so the window is made with
     * it. 0 means no theme was chosen yet: the manifest's theme stays.
     */
    @Override
    public void setTheme(int resid) {
        int theme = ThemePreferences.getActivityTheme(this);
        super.setTheme(theme != 0 ? theme : resid);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before anything else, as the reference point onResume compares the stored theme
        // against.
        createTime = System.currentTimeMillis();
        if (helper == null) {
            // Taken before super.onCreate, so code that runs during super.onCreate can already
            // call getHelper. Each getHelper adds one reference, and the single releaseHelper in
            // onDestroy returns it.
            helper = (H) OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once the window exists, using the colour of the chosen theme.
        StatusBarTinter.setStatusBarColor(this, getStatusBarColor());
    }

    /**
     * A theme applied on another screen after this one was made: it is made again in the new theme.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ThemePreferences.didValuesChange(this, createTime)) {
            recreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OpenHelperManager.releaseHelper();
        // Cleared after releasing, so any later getHelper call throws.
        helper = null;
    }

    /**
     * The status bar colour of the chosen theme.
     */
    public int getStatusBarColor() {
        return LibraryExclusions.getStatusBarColor(this);
    }
}
