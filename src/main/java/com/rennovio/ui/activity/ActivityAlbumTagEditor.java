/*
 * Edits album-level tags (album, album artist, genre, year) inside the player shell of its base
 * class. It calls setPlayerActive(true) before the base onCreate, so the base class's resume,
 * inset and broadcast handlers keep the mini player panel at zero height. populateFields reads the
 * album from the intent, fills the fields from the tag of the album's first track, and sets up a
 * save button. Save passes the trimmed values and the album to IntentServiceTagStore and closes
 * the screen.
 */
package com.rennovio.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rennovio.R;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityTagItem;
import com.rennovio.services.IntentServiceTagStore;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;

import unnamed.ThemePreferences;
import unnamed.UiUtils;

public class ActivityAlbumTagEditor extends AbsMusicPlayerActivity {

    public EditText albumEdit;

    public EditText albumArtistEdit;

    public EditText genreEdit;

    public EditText yearEdit;

    public EntityAlbum album;

    public Toolbar toolbar;

    public FloatingActionButton saveButton;

    /**
     * Static accessors that return the view and album fields of the given editor.
     */
    public static EditText getAlbumEdit(ActivityAlbumTagEditor editor) {
        return editor.albumEdit;
    }

    public static EditText getAlbumArtistEdit(ActivityAlbumTagEditor editor) {
        return editor.albumArtistEdit;
    }

    public static EditText getGenreEdit(ActivityAlbumTagEditor editor) {
        return editor.genreEdit;
    }

    public static EditText getYearEdit(ActivityAlbumTagEditor editor) {
        return editor.yearEdit;
    }

    public static EntityAlbum getAlbum(ActivityAlbumTagEditor editor) {
        return editor.album;
    }

    public final void bindViews() {
        albumEdit = findViewById(R.id.tag_editor_et_album);
        albumArtistEdit = findViewById(R.id.tag_editor_et_album_artist);
        genreEdit = findViewById(R.id.tag_editor_et_genre);
        yearEdit = findViewById(R.id.tag_editor_et_year);
        saveButton = findViewById(R.id.tag_editor_fab_save);
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.tag_editor_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.action_tag_editor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The toolbar and views are bound before anything touches them. The album extra must hold at
     * least one track, since only the first track's file supplies the initial values.
     */
    public final void populateFields() {
        setupToolbar();
        bindViews();

        album = this.getIntent().getParcelableExtra("entity_album");

        String path = album.getMusics().get(0).getPath();

        AudioFile audioFile = readAudioFile(path);
        // A file with no tag gets a default one, so the getFirst calls below have a tag to read.
        Tag tag = audioFile.getTagOrCreateAndSetDefault();

        albumArtistEdit.setVisibility(View.VISIBLE);

        albumEdit.setText(tag.getFirst(FieldKey.ALBUM));
        albumArtistEdit.setText(tag.getFirst(FieldKey.ALBUM_ARTIST));
        genreEdit.setText(tag.getFirst(FieldKey.GENRE));
        yearEdit.setText(tag.getFirst(FieldKey.YEAR));

        // Empty fields are still sent as empty strings after trimming. The screen closes right
        // after starting the service, and an exception while building the intent only logs and
        // keeps the editor open.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EntityTagItem tagItem = new EntityTagItem();
                    tagItem.setAlbum(albumEdit.getText().toString().trim());
                    tagItem.setAlbumArtist(albumArtistEdit.getText().toString().trim());
                    tagItem.setGenre(genreEdit.getText().toString().trim());
                    tagItem.setYear(yearEdit.getText().toString().trim());

                    Intent tagStoreIntent = new Intent(ActivityAlbumTagEditor.this, IntentServiceTagStore.class);
                    tagStoreIntent.putExtra("entity_album", album);
                    tagStoreIntent.putExtra("entity_tag_item", tagItem);
                    startService(tagStoreIntent);

                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // A light accent color gets a dark icon (alpha 153 of 255, about 60% black) and a dark
        // accent gets a white one, so the icon stays readable on the accent-tinted button.
        if (UiUtils.isLightColor(ThemePreferences.getAccentColor(this))) {
            saveButton.setColorFilter(Color.argb(153, 0, 0, 0));
        } else {
            saveButton.setColorFilter(Color.WHITE);
        }

        saveButton.setBackgroundTintList(ColorStateList.valueOf(ThemePreferences.getAccentColor(this)));
    }

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_tag_editor);
    }

    @Override
    public void updateLayoutInsets() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPlayerActive(true);
        super.onCreate(savedInstanceState);
        populateFields();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up goes through onBackPressed, so an open player panel is collapsed before the
            // screen closes.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An unreadable file gives an AudioFile with a blank ID3v2.4 tag instead of throwing, so the
     * editor opens with fields from an empty tag.
     */
    public final AudioFile readAudioFile(String path) {
        try {
            return AudioFileIO.read(new File(path));
        } catch (Exception e) {
            String error = "Could not read audio file " + path;
            Log.e("ActivityAlbumTagEditor", error, e);
            AudioFile empty = new AudioFile();
            empty.setTag(new ID3v24Tag());
            return empty;
        }
    }
}
