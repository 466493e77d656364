/*
 * The builder copies only the developer-mode flag into a new settings object.
 */
package unnamed;

/**
 * Stand-in for the remote config service's settings: only the developer-mode flag.
 */
public class RemoteConfigSettings {
    public boolean developerModeEnabled;

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public static class Builder {
        public boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public RemoteConfigSettings build() {
            RemoteConfigSettings settings = new RemoteConfigSettings();
            settings.developerModeEnabled = developerModeEnabled;
            return settings;
        }
    }
}
