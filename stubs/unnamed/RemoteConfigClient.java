/*
 * Only the defaults parsed from XML are ever served, and the stored settings never change what any
 * call does.
 */
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the remote config service: it serves the defaults XML the app ships
 * (defaultsMap/entry/key/value); a fetch completes at once and brings nothing new.
 */
public class RemoteConfigClient {
    public static RemoteConfigClient instance = new RemoteConfigClient();
    public static Context context;

    public final Map<String, String> values = new HashMap<>();
    public RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();

    public static void initialize(Context applicationContext) {
        context = applicationContext;
    }

    public static RemoteConfigClient getInstance() {
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(int xmlResId) {
        try (XmlResourceParser parser = context.getResources().getXml(xmlResId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    // An entry without value text is kept as an empty string, and an entry without
                    // a key is dropped.
                    if ("entry".equals(parser.getName()) && key != null) values.put(key.trim(), value == null ? "" : value.trim());
                    if ("entry".equals(parser.getName())) key = value = null;
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad remote config defaults", e);
        }
    }

    /**
     * "" for a key that has no value.
     */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public RemoteConfigClient getInfo() {
        return this;
    }

    public RemoteConfigSettings getConfigSettings() {
        return settings;
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /**
     * Always false, because fetch brings nothing to activate.
     */
    public boolean activateFetched() {
        return false;
    }
}
