/*
 * Saving a song or an album runs writeTags on each file path. writeTags reads the file with
 * jaudiotagger, sets or deletes seven tag fields through setField, and commits the file. Only
 * after every write is one media scan requested for all the paths. A read or write failure
 * propagates as an exception. For an album, the files before the failing one stay changed and no
 * scan is requested.
 */
package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityMusic;
import com.rennovio.entity.EntityTagItem;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;

/**
 * Writes edited tags into audio files, then asks the media store to scan them again.
 */
public class TagEditor {

    public void saveMusicTags(Context context, EntityMusic music, EntityTagItem tags) throws Exception {
        writeTags(music.getPath(), tags);
        // The scan comes after the commit so the media store reads the new tags. No mime types and
        // no callback are passed.
        MediaScannerConnection.scanFile(context, new String[]{music.getPath()}, null, null);
    }

    /**
     * Every song of the album gets the tags.
     */
    public void saveAlbumTags(Context context, EntityAlbum album, EntityTagItem tags) throws Exception {
        String[] paths = new String[album.getMusics().size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = album.getMusics().get(i).getPath();
            writeTags(paths[i], tags);
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    public final void writeTags(String path, EntityTagItem tags) throws Exception {
        AudioFile file = AudioFileIO.read(new File(path));
        // This gives a tag to write into even when the file had none.
        Tag tag = file.getTagOrCreateAndSetDefault();
        setField(tag, FieldKey.TITLE, tags.getTitle());
        setField(tag, FieldKey.ALBUM, tags.getAlbum());
        setField(tag, FieldKey.ARTIST, tags.getArtist());
        setField(tag, FieldKey.ALBUM_ARTIST, tags.getAlbumArtist());
        setField(tag, FieldKey.GENRE, tags.getGenre());
        setField(tag, FieldKey.YEAR, tags.getYear());
        setField(tag, FieldKey.TRACK, tags.getTrack());
        file.commit();
    }

    /**
     * null leaves the field alone; an empty value removes it.
     */
    public final void setField(Tag tag, FieldKey key, String value) throws Exception {
        if (value == null) return;
        if (value.isEmpty()) tag.deleteField(key);
        else tag.setField(key, value);
    }
}
