/*
 * Applies one tag edit to a song, an album or both, each passed in as a parcelable extra. The tag
 * value is normalized first, then TagEditor saves it, the shared playback queue is reset and a
 * local "songDeletedFromDevice" broadcast tells listeners to reload.
 */
package com.rennovio.services;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityMusic;
import com.rennovio.entity.EntityTagItem;

import unnamed.TagEditor;

public class IntentServiceTagStore extends OrmLiteIntentService<DatabaseHelper> {

    public EntityMusic music;
    public EntityAlbum album;
    public EntityTagItem tagItem;

    public IntentServiceTagStore() {
        super("IntentServiceTagStore");
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        // Either entity extra may be missing, but the tag item must be present because its value
        // is read right after.
        music = intent.getParcelableExtra("entity_song");
        album = intent.getParcelableExtra("entity_album");
        tagItem = intent.getParcelableExtra("entity_tag_item");

        if (tagItem.getValue().contains("+")) {
            tagItem.setValue(tagItem.getValue().replace("+", " "));
        }

        if (tagItem.getValue().contains("'")) {
            // Plus signs become spaces and single quotes are doubled, as in SQL string literals;
            // for example "Rock+n'Roll" becomes "Rock n''Roll".
            tagItem.setValue(tagItem.getValue().replace("'", "''"));
        }

        try {
            TagEditor tagEditor = new TagEditor();

            if (music != null) {
                tagEditor.saveMusicTags(this, music, tagItem);
            }

            if (album != null) {
                tagEditor.saveAlbumTags(this, album, tagItem);
            }

            final TheApplication application = (TheApplication) getApplicationContext();
            application.getPlaybackQueue().reset();
            final Intent i = new Intent();
            i.setAction("songDeletedFromDevice");
            // Sent only if both saves and the queue reset finish; an exception skips the broadcast
            // and is only printed.
            LocalBroadcastManager.getInstance(IntentServiceTagStore.this).sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
