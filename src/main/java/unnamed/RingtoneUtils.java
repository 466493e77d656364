/*
 * Sets the default ringtone to the external media-store audio row with the given id, whose uri is
 * the external audio uri with that id appended, then shows a short confirmation toast.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.widget.Toast;

import com.rennovio.R;

/**
 * Makes a song the phone's ringtone.
 */
public class RingtoneUtils {

    public static void setRingtone(Context context, long audioId) {
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId));
        Toast.makeText(context, R.string.ringtone_set, Toast.LENGTH_SHORT).show();
    }
}
