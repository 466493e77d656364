/*
 * Reads theme settings from remote config as JSON strings and parses them with Gson into
 * ThemeConfig backgrounds and a ThemeSettings default theme. getInstance creates the single
 * instance on first use. Each getRemoteString call first reconfigures the RemoteConfigClient, sets
 * defaults from R.xml.remote_config_defaults and starts a fetch, then reads the key at once.
 * Fetched values become active only when the completion listener runs after a successful fetch.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.rennovio.R;

public class RemoteThemeConfig {
    public static RemoteThemeConfig instance;
    public RemoteConfigClient remoteConfig;

    public static RemoteThemeConfig getInstance() {
        if (instance == null) {
            instance = new RemoteThemeConfig();
        }
        return instance;
    }

    public String getRemoteString(String key) {
        fetchRemoteConfig();
        return this.remoteConfig.getString(key);
    }

    /**
     * Background of Most Played
     */
    public ThemeConfig getMostPlayedBackground() {
        return getBackground(getRemoteString("most_played_bg"));
    }

    /**
     * Background of Recently Added
     */
    public ThemeConfig getRecentlyAddedBackground() {
        return getBackground(getRemoteString("recently_added_bg"));
    }

    /**
     * Background of Starred
     */
    public ThemeConfig getStarredBackground() {
        return getBackground(getRemoteString("starred_bg"));
    }

    public void fetchRemoteConfig() {
        remoteConfig = RemoteConfigClient.getInstance();
        RemoteConfigSettings.Builder configSettings = new RemoteConfigSettings.Builder();
        configSettings.setDeveloperModeEnabled(false);

        remoteConfig.setConfigSettings(configSettings.build());

        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Developer mode is switched off just above, so the check below reads false and the expiry
        // stays at 3600 seconds.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If developer mode is enabled reduce cacheExpiration to 0.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration)
            .addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On a failed fetch nothing is activated.
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Background of About
     */
    public ThemeConfig getAboutBackground() {
        return getBackground(getRemoteString("about_bg"));
    }

    /**
     * Each call builds a new Gson, which maps the JSON's fields onto ThemeConfig by field name.
     */
    public final ThemeConfig getBackground(String themeConfigString) {
        return new Gson().fromJson(themeConfigString, ThemeConfig.class);
    }

    public ThemeSettings getDefaultTheme() {
        // default_theme is parsed the same way, into ThemeSettings.
        return new Gson().fromJson(getRemoteString("default_theme"), ThemeSettings.class);
    }
}
