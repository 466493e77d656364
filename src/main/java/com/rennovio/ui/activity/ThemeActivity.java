/*
 * Shows the theme settings screen: a switch for the dark or light theme and color swatches for the
 * primary, accent and background colors, all held in ThemeSettingsFragment. Each swatch opens a
 * ColorChooserDialog titled with its own string resource and calls back into the activity, whose
 * onColorSelection uses that title to decide which color to store. The dark switch writes both the
 * light-theme flag that getThemeRes reads and the activity style kept in ThemePreferences. Every
 * change ends by recreating the activity, so the style, window background and swatches are read
 * again from storage.
 */
package com.rennovio.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.kabouzeid.appthemehelper.common.ATHToolbarActivity;
import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATEColorPreference;
import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATESwitchPreference;
import com.rennovio.R;

import unnamed.Analytics;
import unnamed.BasePreferenceFragment;
import unnamed.ColorUtils;
import unnamed.LibraryExclusions;
import unnamed.NamedValue2;
import unnamed.StatusBarTinter;
import unnamed.ThemePreferences;
import unnamed.UiUtils;

@SuppressLint("NewApi")
public class ThemeActivity extends ATHToolbarActivity implements ColorChooserDialog.ColorCallback {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // The window background comes from the stored background color, so a new choice shows up
        // here after the re-creation that follows it.
        getWindow().setBackgroundDrawable(new ColorDrawable(
                LibraryExclusions.getBackgroundColor(this)
        ));
        setupToolbar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        StatusBarTinter.setStatusBarColor(this, getStatusBarColor());
        // The navigation bar gets the primary color scaled to 60% brightness.
        StatusBarTinter.setNavigationBarColor(this,
                ColorUtils.scaleBrightness(ThemePreferences.getPrimaryColor(this), 0.6f));

        // The fragment is only placed on a fresh start, since on re-creation the fragment manager
        // restores the existing one; that restored fragment is looked up and its preferences bound
        // again, and a missing one is skipped.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, new ThemeSettingsFragment());
            transaction.commit();
        } else {
            ThemeSettingsFragment fragment = (ThemeSettingsFragment)
                    getSupportFragmentManager().findFragmentById(R.id.content_frame);

            if (fragment != null) {
                fragment.setupPreferences();
            }
        }

        NamedValue2 params = new NamedValue2();
        params.setName("Theme");
        // Logs a page view named Theme on every creation, including the re-creation after each
        // theme change.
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
    public int getThemeRes() {
        // The light-theme flag written by the dark switch picks the style: light gives AppTheme,
        // otherwise AppThemeDark.
        if (LibraryExclusions.isLightTheme(this)) {
            return R.style.AppTheme;
        } else {
            return R.style.AppThemeDark;
        }
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        ThemePreferences themes = ThemePreferences.create(this);
        // The dialog's title resource id tells which swatch opened it, because each swatch builds
        // its dialog with its own title. Example: a dialog titled color_accent stores only the
        // accent color. A title matching no case stores nothing, yet apply and recreate still run.
        switch (dialog.getTitle()) {
            case R.string.color_primary:
                themes.setPrimaryColor(selectedColor);
                // The status bar color follows the new primary color, darkened.
                LibraryExclusions.setStatusBarColor(this, ColorUtils.darken(selectedColor));
                break;
            case R.string.color_accent:
                themes.setAccentColor(selectedColor);
                break;
            case R.string.color_background:
                LibraryExclusions.setBackgroundColor(this, selectedColor);
                break;
        }
        themes.apply();

        // Recreating rebuilds the activity so getThemeRes, the window background and the swatches
        // read the newly stored colors.
        recreate();
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.navigation_drawer_themes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Preference screen inflated from preference_theme; setupPreferences binds the dark switch and
     * three color swatches to the stored values and wires their handlers.
     */
    public static class ThemeSettingsFragment extends BasePreferenceFragment {

        /**
         * Set in onAttach and used by the dark-switch listener when writing the light flag.
         */
        public Context context;

        public void setupPreferences() {
            final ATESwitchPreference darkTheme = (ATESwitchPreference)
                    findPreference(getString(R.string.dark_theme));

            darkTheme.setChecked(!UiUtils.isDark(getActivity()));
            darkTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // true means dark. The light flag is stored as the negation and the dark style
                    // is chosen, and both stores change together. The choice in getThemeRes() reads the
                    // light flag.
                    LibraryExclusions.setLightTheme(context, !((Boolean) newValue));
                    ThemePreferences themes = ThemePreferences.create(getActivity());
                    themes.setActivityTheme
                            ((Boolean) newValue
                                    ? R.style.AppThemeDark : R.style.AppTheme);
                    themes.apply();
                    getActivity().recreate();
                    // Returning true accepts the change, so the switch keeps its new value.
                    return true;
                }
            });

            // bgColor is captured once per binding and preselected by its dialog; since every
            // selection recreates the activity and binds again, the captured value follows the
            // stored one. The primary and accent dialogs read their color again at click time
            // instead.
            final int bgColor = LibraryExclusions.getBackgroundColor(getActivity());
            final ATEColorPreference bgColorPref = (ATEColorPreference)
                    findPreference(getString(R.string.color_background));
            bgColorPref.setColor(bgColor, Color.LTGRAY);
            bgColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The dialog is built with ThemeActivity as its callback so the chosen color
                    // reaches onColorSelection, and the cast requires this fragment to be hosted
                    // by ThemeActivity.
                    new ColorChooserDialog.Builder((ThemeActivity) getActivity(),
                            R.string.color_background)
                            .preselect(bgColor)
                            .show(getActivity());
                    return true;
                }
            });
            final int primaryColor = ThemePreferences.getPrimaryColor(getActivity());
            final ATEColorPreference primaryColorPref = (ATEColorPreference)
                    findPreference(getString(R.string.color_primary));
            primaryColorPref.setColor(primaryColor, Color.LTGRAY);
            primaryColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new ColorChooserDialog.Builder((ThemeActivity) getActivity(),
                            R.string.color_primary)
                            .preselect(ThemePreferences.getPrimaryColor(getActivity()))
                            .show(getActivity());
                    return true;
                }
            });
            final int accentColor = ThemePreferences.getAccentColor(getActivity());
            final ATEColorPreference accentColorPref = (ATEColorPreference)
                    findPreference(getString(R.string.color_accent));
            accentColorPref.setColor(accentColor, Color.LTGRAY);
            accentColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new ColorChooserDialog.Builder((ThemeActivity) getActivity(),
                            R.string.color_accent)
                            .preselect(ThemePreferences.getAccentColor(getActivity()))
                            .show(getActivity());
                    return true;
                }
            });
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Keeps the attach context for the dark-switch listener, which can only fire after
            // attach.
            this.context = context;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // A transparent divider of zero height removes the lines between preferences before
            // they are bound.
            setDivider(new ColorDrawable(Color.TRANSPARENT));
            setDividerHeight(0);
            setupPreferences();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Runs before onViewCreated, so the preferences that setupPreferences looks up by key
            // already exist when it runs.
            addPreferencesFromResource(R.xml.preference_theme);
        }
    }
}
