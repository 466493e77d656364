/*
 * Hosts the app's settings screen: a toolbar activity that places a preference fragment loaded
 * from an XML resource. The fragment shows each list preference's current entry as its summary,
 * and restarts the activity when the home page or the artist image choices change. When the
 * playback service is running, the notification and album-cover switches send it action intents.
 * The fragment also sets up the equalizer entry according to whether an equalizer is available,
 * and adds shortcuts to folder exclusion and a library rescan. Page views and choices are logged
 * through Analytics.
 */
package com.rennovio.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.kabouzeid.appthemehelper.common.ATHToolbarActivity;
import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATEListPreference;
import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATEPreference;
import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATESwitchPreference;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.services.ServiceMusicPlay;

import unnamed.Analytics;
import unnamed.BasePreferenceFragment;
import unnamed.ColorUtils;
import unnamed.LibraryExclusions;
import unnamed.NamedValue2;
import unnamed.StatusBarTinter;
import unnamed.ThemePreferences;
import unnamed.UiUtils;


@SuppressLint("NewApi")
public class SettingsActivity extends ATHToolbarActivity {

    /**
     * Playback service class, used both to check whether the service is running and as the target
     * of the action intents.
     */
    public static Class serviceClass = ServiceMusicPlay.class;
    public Toolbar toolbar;

    public static class SettingsFragment extends BasePreferenceFragment {

        public final void updateSummary(Preference preference) {
            // Reads the stored string with "" as the default, then shows it through
            // setSummaryValue.
            setSummaryValue(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
        }

        public void setupPreferences() {
//            set home page
            final ListPreference homePagePref = (ATEListPreference) findPreference("Home Page");
            updateSummary(homePagePref);
            homePagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    updateSummary(homePagePref);
                    // Restarts the activity, which rebuilds the preference screen; returning true
                    // lets the new value be stored.
                    getActivity().recreate();
                    NamedValue2 eventData = new NamedValue2();
                    // Logs the human-readable entry label, looked up from the new value's index,
                    // rather than the raw stored value.
                    eventData.setName(homePagePref.getEntries()[homePagePref.findIndexOfValue((String) newValue)].toString());
                    Analytics.logEvent(getActivity(), "Landing Page", eventData);

                    return true;
                }
            });

//            set forced image for artist
            final ListPreference artistImagePref = (ATEListPreference) findPreference("Artist Image");
            updateSummary(artistImagePref);
            artistImagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    updateSummary(artistImagePref);
                    getActivity().recreate();
                    return true;
                }
            });

            //            set resolution for artist image
            final ListPreference artistImageResolutionPref = (ATEListPreference) findPreference("Artist Image Resolution");
            updateSummary(artistImageResolutionPref);
            artistImageResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    updateSummary(artistImageResolutionPref);
                    getActivity().recreate();
                    return true;
                }
            });

//            colored notification
            final ATESwitchPreference coloredNotificationPref = (ATESwitchPreference) findPreference("Colored player notification");

            coloredNotificationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Sends the action only to a running service; if the service is not running,
                    // no intent is sent and nothing starts it.
                    if (UiUtils.isServiceRunning(serviceClass, getActivity())) {
                        Intent intent = new Intent(getActivity(), serviceClass);
                        intent.putExtra("action", "com.rennovio.action.notificationcolor");
                        getActivity().startService(intent);
                    }

                    return true;
                }
            });

//            show album cover
            final ATESwitchPreference albumCoverPref = (ATESwitchPreference) findPreference("Show album cover");

            albumCoverPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Stores the new flag through LibraryExclusions as well as in the preference
                    // itself.
                    LibraryExclusions.setShowAlbumCover(getActivity(), (Boolean) newValue);
                    if (UiUtils.isServiceRunning(serviceClass, getActivity())) {
                        Intent intent = new Intent(getActivity(), serviceClass);
                        intent.putExtra("action", "com.rennovio.action.lockalbum");
                        getActivity().startService(intent);
                    }

                    return true;
                }
            });

//            set equalizer
            final Preference equalizerPref = (ATEPreference) findPreference("Equalizer");
            // Checked once per setup; the click listener below keeps using this result.
            final boolean hasEqualizer = UiUtils.hasEqualizer(getActivity());
            if (hasEqualizer) {
                setSummaryValue(equalizerPref, getString(R.string.settings_equalizer_available));
            } else {
                setSummaryValue(equalizerPref, getString(R.string.settings_equalizer_desc));
            }
            // Logged every time the preferences are set up, with the equalizer's availability.
            NamedValue2 eventData = new NamedValue2();
            eventData.setEnabled(Boolean.valueOf(hasEqualizer));
            Analytics.logEvent(getActivity(), "Equalizer", eventData);

//            exclude folder
            final Preference excludeFolderPref = (ATEPreference) findPreference("Exclude Folder");
            excludeFolderPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), ExcludeFolderActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
            equalizerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (hasEqualizer) {
                        UiUtils.openEqualizer(getActivity());
                    }
                    return true;
                }
            });

            //            refresh library
            ((ATEPreference) findPreference("Rescan")).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((TheApplication) getActivity().getApplicationContext()).getPlaybackQueue().rescanLibrary(getActivity(), true);
                    return true;
                }
            });
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Hides the dividers between preferences.
            setDivider(new ColorDrawable(Color.TRANSPARENT));
            setDividerHeight(0);
            // Listeners and summaries are attached once the fragment's view exists.
            setupPreferences();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.preference_settings);
        }

        /**
         * For list preferences the stored value is mapped to its display entry through its index
         * in the entry values. For example, a value at index 2 shows entries[2]. Other preferences
         * show the value's toString.
         */
        public static void setSummaryValue(Preference preference, Object value) {
            String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int indexOfValue = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(listPreference.getEntries()[indexOfValue]);
            } else preference.setSummary(stringValue);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Applies the status bar theme first; the colour set just below then overrides it with the
        // darkened primary colour.
        StatusBarTinter.applyTheme(this, getStatusBarColor());

        int primaryColor = ThemePreferences.getPrimaryColor(this);
        // Darkens the primary colour to 0.6 of its brightness for the status bar.
        primaryColor = ColorUtils.scaleBrightness(primaryColor, 0.6f);
        StatusBarTinter.setStatusBarColor(this, primaryColor);

        // The fragment is added only on a first launch. After a restore, the fragment manager has
        // already re-added it, and its preferences are only set up again.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, new SettingsFragment());
            transaction.commit();
        } else {
            SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (settingsFragment != null) settingsFragment.setupPreferences();
        }
        NamedValue2 eventData = new NamedValue2();
        eventData.setName("Setting");
        Analytics.logEvent(this, "Page View", eventData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts like the back key; any other item goes to the base handling.
        if (menuItem.getItemId() != android.R.id.home) return super.onOptionsItemSelected(menuItem);
        onBackPressed();
        return true;
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        // The title is set from the settings drawer label once the toolbar is the support action
        // bar.
        getSupportActionBar().setTitle(getString(R.string.navigation_drawer_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
