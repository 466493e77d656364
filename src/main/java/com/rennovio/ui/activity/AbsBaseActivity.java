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

    public H getHelper() {
        if (helper == null) {
            throw new IllegalStateException("The helper is only there between onCreate() and onDestroy()");
        }
        return helper;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        // 0 means no theme was chosen yet: the manifest's theme stays.
        int theme = ThemePreferences.getActivityTheme(this);
        if (theme != 0) {
            setTheme(theme);
        }
        if (helper == null) {
            helper = (H) OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        super.onCreate(savedInstanceState);
        StatusBarTinter.setStatusBarColor(this, getStatusBarColor());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OpenHelperManager.releaseHelper();
        helper = null;
    }

    /**
     * The status bar colour of the chosen theme.
     */
    public int getStatusBarColor() {
        return LibraryExclusions.getStatusBarColor(this);
    }
}
