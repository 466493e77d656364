/*
 * Every theme value is read fresh from one private preferences file, and the millisecond
 * values_changed stamp is compared with createTime to decide on recreating.
 */
package com.kabouzeid.appthemehelper.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for app-theme-helper's toolbar activity (the library is not served): it opens in the
 * activity theme, is made again when the theme values change after it was made, and reports the
 * status bar colour stored in the helper's preferences file.
 */
public class ATHToolbarActivity extends AppCompatActivity {
    /**
     * When this screen was made, to tell a later theme change.
     */
    public long createTime;

    public static SharedPreferences getThemeStore(Context context) {
        return context.getSharedPreferences("[[kabouzeid_app-theme-helper]]", Context.MODE_PRIVATE);
    }

    /**
     * The style this screen opens in; 0 keeps the manifest's theme.
     */
    public int getThemeRes() {
        return getThemeStore(this).getInt("activity_theme", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createTime = System.currentTimeMillis();
        if (getThemeRes() != 0) {
            setTheme(getThemeRes());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Theme values applied after this screen was made: it is made again with them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getThemeStore(this).getLong("values_changed", -1) > createTime) {
            recreate();
        }
    }

    /**
     * The stored dark shade of the primary colour, or the window's current status bar colour.
     */
    public int getStatusBarColor() {
        return getThemeStore(this).getInt("primary_color_dark", getWindow().getStatusBarColor());
    }
}
