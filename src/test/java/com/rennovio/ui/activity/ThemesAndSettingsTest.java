package com.rennovio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.rennovio.Host;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.ColorUtils;
import unnamed.LibraryExclusions;
import unnamed.ThemePreferences;
import unnamed.UiUtils;

/** Themes and settings, reached from the home menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemesAndSettingsTest {
    private HomeActivity home;
    private TheApplication app;

    @Before
    public void start() throws Exception {
        Host.setUp();
        home = Host.launch();
        app = (TheApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Every settings-style screen here keeps its PreferenceFragmentCompat in content_frame. Any
     * other fragment there would fail the cast.
     */
    private static PreferenceFragmentCompat preferences(Activity screen) {
        return (PreferenceFragmentCompat) ((androidx.fragment.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Picks a colour in the custom theme screen, as its colour chooser hands it back. */
    private static void pick(ThemeActivity custom, int title, int color) {
        preferences(custom).findPreference(custom.getString(title)).performClick();
        // The chooser is shown as a fragment, so the main looper is idled to let it attach before
        // the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ColorChooserDialog chooser = null;
        for (Fragment fragment : custom.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ColorChooserDialog) chooser = (ColorChooserDialog) fragment;
        }
        // The colour is delivered through the activity's callback, as if picked in the dialog. The
        // last ColorChooserDialog found is the one passed.
        custom.onColorSelection(chooser, color);
    }

    /** Another screen went over Home and is gone again: Home is back on screen, made again if it had to be. */
    private static HomeActivity backOnScreen(ActivityController<HomeActivity> launcher) {
        // Pausing and resuming Home stands for another screen covering it and leaving. Idling then
        // runs whatever that posted.
        launcher.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher.get();
    }

    @Test
    public void aPresetThemeReachesEveryScreenAndACustomPrimaryItsStatusBar() throws Exception {
        ActivityController<HomeActivity> launcher = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(launcher.get()).clickMenuItem(R.id.action_themes);
        AppThemeActivity themes = Host.started(launcher.get(), AppThemeActivity.class);
        RecyclerView grid = themes.findViewById(R.id.app_theme_recyclerview);
        // Tile 3 of the grid is the preset whose preview dialog is titled "Night". The positive
        // button applies it.
        grid.getChildAt(3).performClick();
        MaterialDialog preview = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Night", ((android.widget.TextView) preview.getCustomView().findViewById(R.id.dialog_title)).getText().toString());
        preview.getActionButton(DialogAction.POSITIVE).performClick();

        assertFalse(LibraryExclusions.isLightTheme(app));
        // Choosing the preset stores a dark theme and its primary colour.
        assertEquals(Color.parseColor("#212121"), ThemePreferences.getPrimaryColor(app));
        // the theme grid, made again, touches its window before super.onCreate
        themes = Robolectric.buildActivity(AppThemeActivity.class).setup().get();
        // Only the window background of a freshly built theme grid shows whether the stored theme
        // applies from the start.
        assertFalse(UiUtils.isLightColor(((ColorDrawable) themes.getWindow().getDecorView().getBackground()).getColor()));

        HomeActivity home = backOnScreen(launcher);
        // Home, back on screen, must paint its header with the preset's primary colour, use a
        // black status bar and carry the dark theme style.
        assertEquals(Color.parseColor("#212121"), ((ColorDrawable) home.findViewById(R.id.home_header).getBackground()).getColor());
        assertEquals(Color.BLACK, home.getWindow().getStatusBarColor());
        assertEquals(R.style.AppThemeDark, (int) shadowOf(home).callGetThemeResId());

        themes.findViewById(R.id.app_theme_customize_fab).performClick();
        pick(Host.started(themes, ThemeActivity.class), R.string.color_primary, Color.BLUE);
        // A custom primary of blue must give Home a status bar of the darkened blue.
        assertEquals(ColorUtils.darken(Color.BLUE), backOnScreen(launcher).getWindow().getStatusBarColor());
    }

    @Test
    public void theCustomThemeStoresTheDarkSwitchAndAPickedColour() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_themes);
        AppThemeActivity themes = Host.started(home, AppThemeActivity.class);
        themes.findViewById(R.id.app_theme_customize_fab).performClick();
        ThemeActivity custom = Host.started(themes, ThemeActivity.class);

        preferences(custom).findPreference(custom.getString(R.string.dark_theme)).performClick();
        assertFalse(LibraryExclusions.isLightTheme(app));
        // Turning on the dark switch alone changes both the light-theme flag and the stored
        // activity theme.
        assertEquals(R.style.AppThemeDark, ThemePreferences.getActivityTheme(app));

        // The accent is picked on a freshly built custom theme screen, not on the one where the
        // switch was clicked.
        pick(Robolectric.buildActivity(ThemeActivity.class).setup().get(), R.string.color_accent, Color.MAGENTA);
        assertEquals(Color.MAGENTA, ThemePreferences.getAccentColor(app));
    }

    @Test
    public void settingsShowTheirChoicesAndReachTheAppAndThePlayer() throws Exception {
        Host.playFromSongsPage(home, 1);
        ResolveInfo equalizer = new ResolveInfo();
        equalizer.activityInfo = new ActivityInfo();
        equalizer.activityInfo.packageName = "org.example.equalizer";
        equalizer.activityInfo.name = "Equalizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL), equalizer);

        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Host.started(home, SettingsActivity.class);
        preferences(settings).findPreference("Home Page").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog pages = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The page chooser's list has no rows until it is measured and laid out. Row 2 is then the
        // choice that reads "Albums".
        pages.getRecyclerView().measure(0, 0);
        pages.getRecyclerView().layout(0, 0, 720, 1000);
        pages.getRecyclerView().findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A rebuilt settings screen shows the stored choice in the summary. A new Home opens on
        // the Albums page.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Albums", preferences(settings).findPreference("Home Page").getSummary().toString());
        assertEquals(HomeActivity.PAGE_ALBUMS, Host.launch().pager.getCurrentItem());
        // Services started so far are run, so that the next peek sees the notification request.
        Host.runStartedServices();

        preferences(settings).findPreference("Colored player notification").performClick();
        // The colour switch must ask the music service for the notification-colour action.
        assertEquals("com.rennovio.action.notificationcolor", shadowOf(app).peekNextStartedService().getStringExtra("action"));
        Host.runStartedServices();
        preferences(settings).findPreference("Equalizer").performClick();
        Intent panel = shadowOf(settings).getNextStartedActivity();
        // The equalizer panel must be opened with the session of the current playback.
        assertEquals(app.getPlaybackQueue().getAudioSessionId(), panel.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
        preferences(settings).findPreference("Rescan").performClick();
        // Rescan reports its completion through a toast carrying the rescan-completed string.
        assertEquals(settings.getString(R.string.rescan_completed), ShadowToast.getTextOfLatestToast());
    }
}
