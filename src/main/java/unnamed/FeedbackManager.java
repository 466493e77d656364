/*
 * sendFeedback posts one row as JSON to the feedback path under the configured web services
 * address and reads the status. It deletes the row through the database helper only on a 2xx
 * answer. Any network or database failure is caught and printed, so the caller never sees an
 * exception.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.device.store.database.EntityTableFeedback;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The client of the feedback receiver: a stored feedback row is sent, then deleted once the
 * receiver has it, so it is sent only once. A row that could not be sent stays for the next try.
 */
public class FeedbackManager {

    public void sendFeedback(Context context, EntityTableFeedback feedback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(LibraryExclusions.getWebServicesUrl(context) + "/feedback").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // Gson serialises the row's fields, and the JSON is encoded as UTF-8.
                out.write(new Gson().toJson(feedback).getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and blocks until the status line arrives.
            int status = connection.getResponseCode();
            connection.disconnect();
            // Integer division keeps the hundreds digit: 204 gives 2 and the row is deleted, while
            // 500 gives 5 and the row stays.
            if (status / 100 != 2) return;
            // The helper is borrowed from OpenHelperManager and released in finally, so acquire
            // and release stay paired even if the delete throws.
            DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            try {
                helper.deleteFeedback(feedback);
            } finally {
                OpenHelperManager.releaseHelper();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
