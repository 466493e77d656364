/*
 * Shows the app themes held in the remote config value "theme" as a grid, or an error view when
 * there are none. The value is a JSON list that Gson parses into ThemeSettings. A floating button
 * tinted with the accent color opens ThemeActivity. onCreate sets the window layout flags before
 * the base creation, builds the screen in setupContent and then logs a "Page View" event named
 * "App Theme".
 */
package com.rennovio.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennovio.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ThemeSettings;
import unnamed.StatusBarTinter;
import unnamed.Analytics;
import unnamed.UiUtils;
import unnamed.ThemeAdapter;
import unnamed.ThemePreferences;
import unnamed.RemoteThemeConfig;
import unnamed.ColorUtils;
import unnamed.NamedValue2;

public class AppThemeActivity extends AbsMusicPlayerActivity {

    public Toolbar toolbar;
    public RecyclerView themeList;
    public GridLayoutManager layoutManager;
    public TextView errorView;
    public FloatingActionButton customizeButton;

    public ThemeAdapter themeAdapter;
    /**
     * Starts empty and is only replaced by a successful parse, so a failed fetch leaves an empty
     * list for the adapter.
     */
    public List<ThemeSettings> themes = new ArrayList<>();

    public final void setupContent() {
        setupToolbar();
        StatusBarTinter.setStatusBarColor(this, getStatusBarColor());
        StatusBarTinter.setNavigationBarColor(this, ColorUtils.scaleBrightness(ThemePreferences.getPrimaryColor(this), 0.6F));

        themeList = findViewById(R.id.app_theme_recyclerview);
        // The column count comes from a resource, so it can change with screen size or
        // orientation.
        layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.albums_column));
        themeList.setLayoutManager(layoutManager);

        int keyline = (int) getResources().getDimension(R.dimen.keyline_16dp);
        int nav_padding = (int) getResources().getDimension(R.dimen.nav_bar_size);
        // The flags set in hideSystemUi lay the content out under the navigation bar, so without
        // this padding the last row would sit behind it.
        themeList.setPadding(0, keyline, 0, nav_padding); //bottom padding for the navigation bar

        // Any exception while fetching or parsing leaves the empty list from the field initializer
        // in place, and an empty value, which parses to null, gives an empty list too.
        try {
            String themesString = RemoteThemeConfig.getInstance().getRemoteString("theme");
            // The anonymous TypeToken subclass keeps the generic List<ThemeSettings> type, which
            // Gson needs to build ThemeSettings items rather than plain maps.
            themes = new Gson().fromJson(themesString, new TypeToken<List<ThemeSettings>>() {
            }.getType());
            if (themes == null) themes = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

        errorView = findViewById(R.id.app_theme_error);
        // An empty list hides the grid and shows the error text in its place; the adapter is still
        // attached either way.
        if (themes.size() > 0) {
            errorView.setVisibility(View.GONE);
            themeList.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            themeList.setVisibility(View.GONE);
        }

        // The adapter gets the same list instance that themes holds.
        themeAdapter = new ThemeAdapter(this, themes);
        if (themeList != null) themeList.setAdapter(themeAdapter);

        FrameLayout adPlaceholder = findViewById(R.id.ad_placeholder);
        // Top padding is twice the keyline; a keyline of 48 px gives 96 px.
        adPlaceholder.setPadding(0, keyline * 2, 0, 0);

        customizeButton = findViewById(R.id.app_theme_customize_fab);
        int color = ThemePreferences.getAccentColor(this);
        // A light accent gets a dark icon, black at alpha 153 of 255 (about 60% opaque); a dark
        // accent gets a white icon.
        if (UiUtils.isLightColor(color)) {
            customizeButton.setColorFilter(Color.argb(153, 0, 0, 0));
        } else {
            customizeButton.setColorFilter(Color.WHITE);
        }
        customizeButton.setBackgroundTintList(ColorStateList.valueOf(color));
        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AppThemeActivity.this, ThemeActivity.class));
            }
        });

    }

    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.app_theme_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_theme_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();

        super.onCreate(savedInstanceState);
        setupContent();

        NamedValue2 params = new NamedValue2();
        params.setName("App Theme");
        Analytics.logEvent(this, "Page View", params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_app_theme);
    }

    @Override
    public void updateLayoutInsets() {

    }


}
