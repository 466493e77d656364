/*
 * Lists the folders the user has excluded in a grid, loaded from FolderStore into excludedFolders,
 * with an empty view when there are none. The add menu item checks read access to external storage
 * and asks for it through a dialog when missing. It opens FolderChooserDialog once access exists
 * and some folders are still available. onSuccess appends the folders it receives, saves the whole
 * list and refreshes the adapter, and onFolderRemoved saves and updates the empty state. The list
 * handed to the adapter is excludedFolders itself, and each change is saved by writing the whole
 * list back to the store.
 */
package com.rennovio.ui.activity;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;

import java.util.ArrayList;

import unnamed.PermissionRequestDialog;
import unnamed.TrendingCallback;
import unnamed.FolderClickListener;
import unnamed.StatusBarTinter;
import unnamed.FolderChooserDialog;
import unnamed.UiUtils;
import unnamed.ThemePreferences;
import unnamed.ColorUtils;
import unnamed.FolderListAdapter;
import unnamed.FolderStore;
import unnamed.ExcludeItem;
import unnamed.PermissionListener;

public class ExcludeFolderActivity extends AbsMusicPlayerActivity implements FolderClickListener, TrendingCallback {

    public Toolbar toolbar;

    /**
     * Read in setupToolbar and used there for the title color and the navigation bar tint.
     */
    public int primaryColor;

    public FolderStore folderStore;

    public ArrayList<ExcludeItem> excludedFolders;

    public FolderListAdapter folderAdapter;
    public RecyclerView folderList;
    public GridLayoutManager layoutManager;
    public TextView emptyView;

    /**
     * Holds the last permission dialog shown; each add request that lacks access replaces it.
     */
    public PermissionRequestDialog permissionRequest;


    /**
     * Granting access goes straight on to the folder chooser; a denial does nothing, so the user
     * must tap add again.
     */
    public PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            showFolderChooser();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

        }
    };


    /**
     * Needs folderList and emptyView from setupRecyclerView, and excludedFolders already loaded.
     */
    public final void updateEmptyState() {
        if (excludedFolders.size() > 0) {
            folderList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            folderList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void setupToolbar() {

        // The primary color drives the title contrast and the navigation bar tint.
        primaryColor = ThemePreferences.getPrimaryColor(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.exclude_folder));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // A light primary color gets a black title and a dark one gets a white title.
        final int titleTextColor = UiUtils.isLightColor(primaryColor) ? Color.BLACK : Color.WHITE;
        toolbar.setTitleTextColor(titleTextColor);
        // This is set after setSupportActionBar, so it takes over the toolbar's navigation icon
        // and the screen finishes directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StatusBarTinter.setStatusBarColor(this, getStatusBarColor());
        StatusBarTinter.setNavigationBarColor(this, ColorUtils.scaleBrightness(primaryColor, 0.6F));

    }

    public final void setupRecyclerView() {
        folderList = findViewById(R.id.recyclerview);
        layoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.songs_column));
        folderList.setLayoutManager(layoutManager);

        emptyView = findViewById(R.id.tvNoExcludedFolders);
    }

    public final void showFolderChooser() {

        // When every folder is already excluded there is nothing to choose, so a toast shows
        // instead of the dialog.
        if (folderStore.getAvailableFolders().size() > 0) {
            new FolderChooserDialog(this, this).show();
        } else {
            Toast.makeText(this, "All Folders are excluded", Toast.LENGTH_SHORT).show();
        }
    }

    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Passing false creates the adapter and attaches it, so it must run once before any call with
     * true, which only hands the current list to the existing adapter. Both paths end by updating
     * the empty state.
     */
    public final void setupAdapter(boolean refresh) {
        if (refresh) {
            folderAdapter.setItems(excludedFolders);
        } else {
            folderAdapter = new FolderListAdapter(this, excludedFolders, this);
            folderList.setAdapter(folderAdapter);
        }
        updateEmptyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);

        folderStore = new FolderStore(this);
        // Loaded before the views are set up, since setupAdapter(false) below hands this list to
        // the adapter.
        excludedFolders = folderStore.getExcludedFolders();

        // setupRecyclerView must run before setupAdapter, which attaches to folderList and toggles
        // emptyView.
        setupRecyclerView();
        setupToolbar();
        setupAdapter(false);
    }


    @Override
    public void onFolderRemoved(int position) {
        // Nothing is removed from excludedFolders here and position is not used; the list is saved
        // as it stands.
        folderStore.saveExcludedFolders(excludedFolders);
        updateEmptyState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.excluded_folder_menu, menu);
        MenuItem addItem = menu.findItem(R.id.action_add);
        boolean needsDarkIcons = UiUtils.isLightColor(ThemePreferences.getPrimaryColor(this));
        if (needsDarkIcons) {
            // The add icon is tinted black on a light primary color and white otherwise, matching
            // the title color.
            Drawable addIcon = DrawableCompat.wrap(addItem.getIcon());
            DrawableCompat.setTint(addIcon, ResourcesCompat.getColor(this.getResources(), R.color.black, getTheme()));
            addItem.setIcon(addIcon);
        }
        else {
            DrawableCompat.setTint(DrawableCompat.wrap(addItem.getIcon()), ResourcesCompat.getColor(this.getResources(), R.color.white, getTheme()));
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item is handled here. Every item, add included, then goes on to the base
        // handler, whose result is returned.
        if (item.getItemId() == R.id.action_add) {
            // Without read access a PermissionRequestDialog asks for it, and permissionCallback
            // opens the chooser once it is granted.
            if (!UiUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                final String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };

                PermissionRequestDialog permissionDialog = new PermissionRequestDialog(this);
                permissionDialog.setListener(permissionCallback);
                permissionDialog.setMessage(this.getString(R.string.permission_denied_message));
                permissionDialog.setPermissions(permissions);
                permissionRequest = permissionDialog;
                permissionRequest.show();
            } else {
                showFolderChooser();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_excluded_folder);
    }

    @Override
    public void updateLayoutInsets() {

    }

    @Override
    public void onSuccess(Object result) {
        // This is an unchecked cast, so a result that is not an ArrayList throws
        // ClassCastException here.
        ArrayList<ExcludeItem> directories = (ArrayList<ExcludeItem>) result;

        // A null or empty result changes nothing. Otherwise addAll appends without checking for
        // folders already in the list, and the whole list is then saved and shown again.
        if (directories != null && directories.size() > 0) {
            excludedFolders.addAll(directories);
            folderStore.saveExcludedFolders(excludedFolders);
            setupAdapter(true);
        }
    }

    /**
     * Errors are ignored, and the list stays as it was.
     */
    @Override
    public void onError(Object result) {

    }
}
