/*
 * Reads and writes the excluded-folder set through LibraryExclusions and turns paths into
 * ExcludeItem rows ordered by path. getAvailableFolders asks the media store for music files,
 * takes each file's parent folder and drops the folders already excluded. saveExcludedFolders
 * replaces the whole stored set and then rescans.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.rennovio.application.TheApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * The excluded folders, kept where the library scan reads them (LibraryExclusions), and the folders
 * that hold songs and are not excluded yet.
 */
public class FolderStore {
    public final Context context;

    public FolderStore(Context context) {
        this.context = context;
    }

    public ArrayList<ExcludeItem> getExcludedFolders() {
        ArrayList<ExcludeItem> folders = new ArrayList<>();
        // The TreeSet sorts the paths, so the rows come back in a stable alphabetical order.
        for (String path : new TreeSet<>(LibraryExclusions.getExcludedPaths(context))) {
            // The title is the last path segment, and the subtitle and path are both the full
            // path.
            folders.add(new ExcludeItem(new File(path).getName(), path, path));
        }
        return folders;
    }

    /**
     * Stores the list and rescans, so the library drops the songs of excluded folders.
     */
    public void saveExcludedFolders(ArrayList<ExcludeItem> folders) {
        // The set drops duplicate paths, and the stored set replaces the old one instead of being
        // merged into it.
        Set<String> paths = new HashSet<>();
        for (ExcludeItem folder : folders) {
            paths.add(folder.getPath());
        }
        LibraryExclusions.setExcludedPaths(context, paths);
        ((TheApplication) context.getApplicationContext()).getPlaybackQueue().rescanLibrary(context, false);
    }

    public ArrayList<ExcludeItem> getAvailableFolders() {
        Set<String> excluded = LibraryExclusions.getExcludedPaths(context);
        // The TreeSet folds the many songs of one folder into a single entry and keeps the folders
        // sorted.
        TreeSet<String> paths = new TreeSet<>();
        // The query asks only for rows flagged as music and only for their file path column;
        // try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null)) {
            // A null cursor is treated as no songs, which gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // Parents are compared as strings with the stored paths: a song at
                // /music/rock/x.mp3 yields /music/rock, which is skipped if that exact path is
                // excluded.
                String folder = new File(cursor.getString(0)).getParent();
                if (folder != null && !excluded.contains(folder)) paths.add(folder);
            }
        }
        ArrayList<ExcludeItem> folders = new ArrayList<>();
        for (String path : paths) {
            folders.add(new ExcludeItem(new File(path).getName(), path, path));
        }
        return folders;
    }
}
