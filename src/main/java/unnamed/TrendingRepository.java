/*
 * A lazily created singleton whose context must be set before loadSampleVideos, because the feed
 * address is read from the app's settings through LibraryExclusions. Each load opens one HTTP
 * connection on a new thread and parses the UTF-8 JSON body into an ItemList with Gson. Exactly
 * one callback is then posted to the main looper, whether the load worked or failed.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The client of the trending video feed. The application hands it its context.
 */
public class TrendingRepository {
    public static TrendingRepository instance;
    public Context context;

    public static TrendingRepository getInstance() {
        if (instance == null) {
            instance = new TrendingRepository();
        }
        return instance;
    }

    /**
     * Loads the feed on a thread of its own; the callback gets the ItemList, or the error, on the
     * main thread.
     */
    public void loadSampleVideos(final TrendingCallback callback) {
        // The address is built on the caller's thread before the worker starts. A base ending in
        // /api gives .../api/trending.
        final String address = LibraryExclusions.getWebServicesUrl(context) + "/trending";
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    final ItemList videos;
                    // getInputStream throws for an HTTP error status, and that exception reaches
                    // onError through the catch. The finally disconnects even when parsing fails.
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        videos = new Gson().fromJson(reader, ItemList.class);
                    } finally {
                        connection.disconnect();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // videos is final and assigned before the post, so the main thread
                            // sees the parsed result. An empty body makes Gson return null, which
                            // is then delivered as the result.
                            callback.onSuccess(videos);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
