package com.kabouzeid.appthemehelper.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for app-theme-helper's toolbar activity (the library is not served): it opens in the
 * activity theme and reports the status bar colour stored in the helper's preferences file.
 */
public class ATHToolbarActivity extends AppCompatActivity {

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
        if (getThemeRes() != 0) {
            setTheme(getThemeRes());
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The stored dark shade of the primary colour, or the window's current status bar colour.
     */
    public int getStatusBarColor() {
        return getThemeStore(this).getInt("primary_color_dark", getWindow().getStatusBarColor());
    }
}
