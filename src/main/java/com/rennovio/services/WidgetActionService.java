/*
 * Handles widget button intents on the intent service's worker thread, one action per intent.
 * "starred" toggles a song's favourite flag through the database helper, "shufl" shuffles the
 * whole library into the queue and starts playback, and "repeat" toggles the queue's repeat mode;
 * the first two then refresh MusicBigWidget. Intents with an empty action, or with no application
 * or queue available, do nothing.
 */
package com.rennovio.services;

import android.content.Intent;
import android.text.TextUtils;

import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.entity.EntityMusic;
import com.rennovio.ui.widgets.MusicBigWidget;

import java.sql.SQLException;

import unnamed.PlaybackQueue;
import unnamed.UiUtils;

public class WidgetActionService extends OrmLiteIntentService<DatabaseHelper> {

    public WidgetActionService() {
        super("WidgetActionService");
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        TheApplication application = (TheApplication) getApplication();
        if (application != null) {
            PlaybackQueue playbackQueue = application.getPlaybackQueue();

            if (playbackQueue != null) {
                if (action.equals("com.rennovio.action.starred")) {
                    // The song comes from the "entity_song" extra; a database error in
                    // toggleFavourite is only printed, and the widget is refreshed anyway.
                    EntityMusic song = intent.getParcelableExtra("entity_song");
                    starSong(song);
                    UiUtils.updateWidgets(getApplicationContext(), MusicBigWidget.class);
                } else if (action.equals("com.rennovio.action.shufl")) {
                    shuffleAll(playbackQueue);
                    UiUtils.updateWidgets(getApplicationContext(), MusicBigWidget.class);
                } else if (action.equals("com.rennovio.action.repeat")) {
                    // Repeat changes do not trigger a widget refresh here.
                    playbackQueue.toggleRepeatMode(getApplicationContext());
                }
            }
        }
    }

    /**
     * Shuffles the full song list and starts playback.
     */
    public final void shuffleAll(final PlaybackQueue playbackQueue) {
        // shufflePlay is given every song from getAllSongs, then play is called with this service
        // as context.
        playbackQueue.shufflePlay(playbackQueue.getAllSongs());

        playbackQueue.play(this);
    }

    public final void starSong(final EntityMusic song) {
        try {
            getHelper().toggleFavourite(song);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
