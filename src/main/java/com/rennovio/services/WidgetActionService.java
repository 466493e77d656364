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
        // Intents with no action are ignored.
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        TheApplication application = (TheApplication) getApplication();
        if (application != null) {
            PlaybackQueue settings = application.getPlaybackQueue();

            if (settings != null) {
                // Actions match exactly and case-sensitively. Only starred and shuffle refresh
                // MusicBigWidget here; repeat does not.
                if (action.equals("com.rennovio.action.starred")) {
                    // Song comes from the "entity_song" extra.
                    EntityMusic song = intent.getParcelableExtra("entity_song");
                    starSong(song);
                    UiUtils.updateWidgets(getApplicationContext(), MusicBigWidget.class);
                } else if (action.equals("com.rennovio.action.shufl")) {
                    toggleShuffle(settings);
                    UiUtils.updateWidgets(getApplicationContext(), MusicBigWidget.class);
                } else if (action.equals("com.rennovio.action.repeat")) {
                    settings.toggleRepeatMode(getApplicationContext());
                }
            }
        }
    }

    /**
     * Shuffles the full song list and starts playback, rather than flipping a flag.
     */
    public final void toggleShuffle(final PlaybackQueue settings) {
        settings.shufflePlay(settings.getAllSongs());

        settings.play(WidgetActionService.this);
    }

    public final void starSong(final EntityMusic song) {
        try {
            // A SQLException is only logged. The caller still refreshes the widget afterwards.
            getHelper().toggleFavourite(song);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
