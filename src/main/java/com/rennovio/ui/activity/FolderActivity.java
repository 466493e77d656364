/*
 * Asks for permission to read storage. If it is refused the screen closes; if granted, the
 * external storage root is listed. openFolder builds the rows: non-hidden subfolders first, then
 * files whose name ends in a known audio extension. It hands them to FolderAdapter with this
 * activity as the MediaFileChecker the adapter uses to tell folders from files. Opening deeper
 * pushes the shown path onto a stack, and back pops it until the stack is empty, then leaves
 * normally. The layout is the excluded-folders one, with its empty message hidden.
 */
package com.rennovio.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import unnamed.ExcludeItem;
import unnamed.FolderAdapter;
import unnamed.MediaFileChecker;
import unnamed.PermissionListener;
import unnamed.PermissionRequestDialog;

/**
 * Browses the device's folders from external storage down: folders first, then audio files. A
 * folder opens in place, a file plays; back returns to the folder above.
 */
public class FolderActivity extends AbsMusicPlayerActivity implements MediaFileChecker {
    /**
     * Compared against the lower-cased file name, so "SONG.MP3" matches ".mp3"; files with any
     * other ending are not listed.
     */
    public static final String[] AUDIO_EXTENSIONS = {".mp3", ".ogg", ".m4a", ".flac", ".wav", ".aac", ".opus"};

    public RecyclerView folderList;
    public Toolbar toolbar;
    public String currentPath;
    public final ArrayDeque<String> history = new ArrayDeque<>();

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_excluded_folder);
    }

    /**
     * Left empty, so this screen adds no padding for system insets.
     */
    @Override
    public void updateLayoutInsets() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The reused layout's "no excluded folders" message is always hidden here.
        findViewById(R.id.tvNoExcludedFolders).setVisibility(View.GONE);
        folderList = findViewById(R.id.recyclerview);
        folderList.setLayoutManager(new LinearLayoutManager(this));

        PermissionRequestDialog permissionRequest = new PermissionRequestDialog(this);
        permissionRequest.setListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // The root is opened with addToHistory false, leaving the stack empty, so back
                // from the root closes the screen.
                openFolder(Environment.getExternalStorageDirectory().getAbsolutePath(), false);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                finish();
            }
        });
        permissionRequest.setMessage(getString(R.string.permission_denied_message));
        permissionRequest.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        permissionRequest.show();
    }

    /**
     * Shows the folder's sub-folders and audio files, each group by name. With addToHistory the
     * folder shown before is kept for back.
     */
    public void openFolder(String path, boolean addToHistory) {
        // The null check skips the push on the very first open. Back calls this with false so that
        // returning to a parent does not push the child again.
        if (addToHistory && currentPath != null) history.push(currentPath);
        currentPath = path;
        getSupportActionBar().setTitle(new File(path).getName());
        File[] children = new File(path).listFiles();
        // listFiles gives null when the path is not a readable directory; an empty array then
        // shows an empty list instead of failing.
        if (children == null) children = new File[0];
        // Files sort by File.compareTo, that is by path; within one folder the parent is shared,
        // so this orders by name.
        Arrays.sort(children);
        ArrayList<ExcludeItem> items = new ArrayList<>();
        // Two passes over the same sorted array put every folder before every audio file, each
        // group keeping the name order.
        for (File child : children) {
            if (child.isDirectory() && !child.isHidden()) items.add(new ExcludeItem(child.getName(), null, child.getAbsolutePath()));
        }
        for (File child : children) {
            if (isAudioFile(child.getAbsolutePath())) items.add(new ExcludeItem(child.getName(), null, child.getAbsolutePath()));
        }
        folderList.setAdapter(new FolderAdapter(this, items, this));
    }

    @Override
    public void onBackPressed() {
        if (!history.isEmpty()) {
            // Pops one level and reopens it without pushing, so repeated back walks up to the root
            // and then leaves.
            openFolder(history.pop(), false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean isFolder(String path) {
        return new File(path).isDirectory();
    }

    @Override
    public boolean isAudioFile(String path) {
        File file = new File(path);
        // False for directories and for paths that no longer exist, before the extension is
        // checked.
        if (!file.isFile()) return false;
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : AUDIO_EXTENSIONS) {
            if (name.endsWith(extension)) return true;
        }
        return false;
    }
}
