/*
 * Loads the tag of the song passed under "entity_song" and fills six edit fields with its title,
 * album, artist, genre, year and track. On the save button it sends the trimmed values with the
 * song to IntentServiceTagStore and closes. onCreate marks the player active and lets the base
 * class build the screen. Then setupContent sets up the toolbar, looks up the views and only then
 * reads the file, because setting text needs the fields found first. The screen itself never
 * writes to the audio file; that is left to the service.
 */
package com.rennovio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rennovio.R;
import com.rennovio.entity.EntityMusic;
import com.rennovio.entity.EntityTagItem;
import com.rennovio.services.IntentServiceTagStore;

import java.io.File;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;

import unnamed.StatusBarTinter;
import unnamed.ThemePreferences;
import unnamed.ColorUtils;
import unnamed.TabIconTinter;

public class ActivitySongTagEditor extends AbsMusicPlayerActivity {
    public Toolbar toolbar;
    public EditText titleField;
    public EditText albumField;
    public EditText artistField;
    public EditText genreField;
    public EditText yearField;
    public EditText trackField;
    public FloatingActionButton saveButton;
    /**
     * The song from the intent, read once in setupContent and handed back unchanged to the service
     * on save.
     */
    public EntityMusic song;

    public final void setupContent() {

        setupToolbar();
        findViews();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarTinter.setStatusBarColor(this, getStatusBarColor());
        StatusBarTinter.setNavigationBarColor(this, ColorUtils.scaleBrightness(ThemePreferences.getPrimaryColor(this), 0.6F));

        // The caller must put the song under "entity_song"; its path is read straight away with no
        // check for a missing extra.
        song = getIntent().getParcelableExtra("entity_song");
        // readAudioFile never throws. An unreadable file gives an empty AudioFile with a blank tag,
        // so the fields below stay empty.
        final AudioFile audioFile = readAudioFile(song.getPath());
        // When the file has no tag, a default tag is created and attached, so every getFirst below
        // returns an empty string and the fields start blank.
        Tag tag = audioFile.getTagOrCreateAndSetDefault();

        // Only title and track are made visible here; the other fields keep the visibility set in
        // the layout.
        titleField.setVisibility(View.VISIBLE);
        trackField.setVisibility(View.VISIBLE);

        titleField.setText(tag.getFirst(FieldKey.TITLE));
        albumField.setText(tag.getFirst(FieldKey.ALBUM));
        artistField.setText(tag.getFirst(FieldKey.ARTIST));
        genreField.setText(tag.getFirst(FieldKey.GENRE));
        yearField.setText(tag.getFirst(FieldKey.YEAR));
        trackField.setText(tag.getFirst(FieldKey.TRACK));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Each value is trimmed, so "  Intro " is sent as "Intro", and a cleared field
                    // is sent as an empty string rather than left out.
                    EntityTagItem tagItem = new EntityTagItem();
                    tagItem.setTitle(titleField.getText().toString().trim());
                    tagItem.setAlbum(albumField.getText().toString().trim());
                    tagItem.setArtist(artistField.getText().toString().trim());
                    tagItem.setGenre(genreField.getText().toString().trim());
                    tagItem.setYear(yearField.getText().toString().trim());
                    tagItem.setTrack(trackField.getText().toString().trim());

                    Intent tagStoreIntent = new Intent(ActivitySongTagEditor.this, IntentServiceTagStore.class);
                    tagStoreIntent.putExtra("entity_song", song);
                    tagStoreIntent.putExtra("entity_tag_item", tagItem);
                    // The write happens in the service after this screen has finished, so the
                    // editor closes without waiting for it.
                    startService(tagStoreIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        TabIconTinter.tint(saveButton, ThemePreferences.getAccentColor(this), true); //float button
    }


    /**
     * Must run after the base class has set the content, as these ids belong to
     * activity_song_tag_editor.
     */
    public final void findViews() {
        titleField = findViewById(R.id.tag_editor_et_song);
        albumField = findViewById(R.id.tag_editor_et_album);
        artistField = findViewById(R.id.tag_editor_et_artist);
        genreField = findViewById(R.id.tag_editor_et_genre);
        yearField = findViewById(R.id.tag_editor_et_year);
        trackField = findViewById(R.id.tag_editor_et_track);
        saveButton = findViewById(R.id.tag_editor_fab_save);
    }

    public final void setupToolbar() {
        this.toolbar = findViewById(R.id.tag_editor_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.action_tag_editor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPlayerActive(true);
        super.onCreate(savedInstanceState);
        // setupContent looks up views from the layout, so it comes after super.onCreate.
        setupContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_song_tag_editor);
    }

    @Override
    public void updateLayoutInsets() {

    }

    /**
     * Logs every read failure and returns an empty AudioFile with a blank tag, so callers always
     * get a non-null result with a tag to read.
     */
    public final AudioFile readAudioFile(String path) {
        try {
            return AudioFileIO.read(new File(path));
        } catch (Exception e) {
            final String message = "Could not read audio file " + path;
            Log.e("ActivitySongTagEditor", message, e);
            AudioFile empty = new AudioFile();
            // With this blank ID3v24Tag in place, getTagOrCreateAndSetDefault finds a tag and
            // returns it rather than creating another.
            empty.setTag(new ID3v24Tag());
            return empty;
        }
    }

}
