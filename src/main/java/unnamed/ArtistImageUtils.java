/*
 * Chooses artist image URLs from user preferences and the network state. getArtistImageUrl asks
 * shouldLoadArtistImage unless forced, then reads the resolution preference to choose the mega,
 * extra-large or large image. toArtistMap turns a SubsonicArtist list into a map from name to
 * image URL.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.rennovio.R;
import com.rennovio.device.store.database.EntityTableArtistInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ArtistImageUtils {
    public static String getArtistImageUrl(final Context context,
                                           final EntityTableArtistInfo artistDetailResponse,
                                           final boolean force) {
        String url = null;

        boolean canLoadArtistImage = true;
        if (!force) {
            canLoadArtistImage = shouldLoadArtistImage(context);
        }

        if (canLoadArtistImage) {
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored value 0, which is the default, picks the mega image, 1 the extra-large image
            // and 2 the large image; any other number leaves url null. Integer.parseInt throws
            // NumberFormatException if the stored string is not a number.
            switch (Integer.parseInt(settings.
                    getString(context.getString(R.string.settings_artist_image_resolution), "0"))) {
                case 0:
                    url = artistDetailResponse.getMegaImage();
                    break;
                case 1:
                    url = artistDetailResponse.getExtraLargeImage();
                    break;
                case 2:
                    url = artistDetailResponse.getLargeImage();
                    break;
            }
        }

        return url;
    }

    public static boolean shouldLoadArtistImage(Context context) {
        int loadArtistImage = Integer.parseInt(
                PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.settings_artist_image), "0"));

        NetworkStateHelper networkStateHelper = new NetworkStateHelper(context);
        boolean isOffline = networkStateHelper.getConnectionType() == ConnectionType.DISCONNECTED;
        // With no connection this returns true whatever the preference says, before the switch is
        // reached.
        if (isOffline) {
            return true;
        }

        boolean canLoadArtistImage;

        // Value 0, the default, always allows loading, 1 allows it only on Wi-Fi, and any other
        // value forbids it. The connection type is read a second time for case 1.
        switch (loadArtistImage) {
            case 0:
                canLoadArtistImage = true;
                break;
            case 1:
                canLoadArtistImage = networkStateHelper.getConnectionType() == ConnectionType.WIFI;
                break;
            default:
                canLoadArtistImage = false;
                break;
        }

        return canLoadArtistImage;
    }

    public static HashMap<String, String> toArtistMap(ArrayList<SubsonicArtist> subsonicArtistList) {
        HashMap<String, String> image = new HashMap<>();
        for (SubsonicArtist subsonicArtist : subsonicArtistList) {
            // Artists with an empty name or URL are skipped. When a name repeats, the map keeps
            // the URL from the last occurrence in the list.
            if (TextUtils.isEmpty(subsonicArtist.getName()) || TextUtils.isEmpty(subsonicArtist.getImageUrl())) {
                continue;
            }
            image.put(subsonicArtist.getName(), subsonicArtist.getImageUrl());
        }

        return image;
    }
}
