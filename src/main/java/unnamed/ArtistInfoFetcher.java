/*
 * Fetches an artist's biography and picture addresses from the configured web service and stores
 * them. fetch runs load on a new thread with its own helper reference, and releases it in finally
 * whatever the outcome. load builds the query from the base address and the encoded name, and
 * parses the JSON answer with Gson into ArtistInfo. It copies that into a row, marks the row as
 * having no information when the service answers not found, and saves the row in both cases. Any
 * other failure skips saving and reaches the callback's onError.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.device.store.database.EntityTableArtistInfo;

import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The client of the artist-information web service: it fetches an artist's biography and picture
 * addresses and stores them; an artist the service does not know is stored as having no
 * information, so it is not asked for again.
 */
public class ArtistInfoFetcher {

    /**
     * The service's answer.
     */
    public static class ArtistInfo {
        public String name;
        public String bio;
        /**
         * These keys are the service's names for the image sizes; name and bio are read under
         * their own names.
         */
        @SerializedName("small") public String smallImage;
        @SerializedName("medium") public String mediumImage;
        @SerializedName("large") public String largeImage;
        @SerializedName("extralarge") public String extraLargeImage;
        @SerializedName("mega") public String megaImage;
    }

    /**
     * Fetches on a thread of its own; the callback runs there, with the stored row or the error.
     */
    public static void fetch(final Context context, final String name, final TrendingCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
                try {
                    // onSuccess runs inside the try, so if it throws, onError is called as well,
                    // on this same thread.
                    callback.onSuccess(load(context, name, helper));
                } catch (Exception e) {
                    callback.onError(e);
                } finally {
                    OpenHelperManager.releaseHelper();
                }
            }
        }).start();
    }

    public static EntityTableArtistInfo load(Context context, String name, DatabaseHelper helper) throws Exception {
        // Uri.encode percent-encodes the name, so "A & B" is sent as "A%20%26%20B" and cannot
        // split the query.
        URL url = new URL(LibraryExclusions.getWebServicesUrl(context) + "/artist?name=" + Uri.encode(name));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        EntityTableArtistInfo row = new EntityTableArtistInfo();
        row.setName(name);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            ArtistInfo info = new Gson().fromJson(reader, ArtistInfo.class);
            row.setBio(info.bio);
            row.setSmallImage(info.smallImage);
            row.setMediumImage(info.mediumImage);
            row.setLargeImage(info.largeImage);
            row.setExtraLargeImage(info.extraLargeImage);
            row.setMegaImage(info.megaImage);
        } catch (FileNotFoundException unknownArtist) {
            row.setNoInformation(true);
        } finally {
            // Runs on every path, including the not-found case and errors thrown while reading.
            connection.disconnect();
        }
        // Reached only on success or not-found; any other exception leaves before saving, so that
        // artist is not stored and can be asked for again.
        helper.saveArtistInfo(row);
        return row;
    }
}
