/*
 * Renders the shared player widget. It picks a track to show, toggles the play and pause buttons,
 * fills in title, album, art and favourite state, and wires each button to a PendingIntent.
 * updateWidget is the entry point for both widget sizes. It reads the database through getHelper,
 * so OrmLiteWidget.onUpdate must have run first. The isSmall field carries the size from
 * updateWidget to bindSongInfo, so bindSongInfo must run after it.
 */
package com.rennovio.ui.widgets;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.device.store.database.EntityTableLastPlayingQueue;
import com.rennovio.entity.EntityMusic;
import com.rennovio.services.ServiceMusicPlay;
import com.rennovio.services.WidgetActionService;
import com.rennovio.ui.activity.HomeActivity;

import java.sql.SQLException;
import java.util.List;

import unnamed.MediaStoreUtils;
import unnamed.PlaybackQueue;
import unnamed.UiUtils;
import unnamed.ImageLoader;
import unnamed.WidgetImageTarget;

public class BaseWidget extends OrmLiteWidget<DatabaseHelper> {

    public static final String className = BaseWidget.class.getCanonicalName();

    /**
     * Set at the start of each updateWidget call and read by bindSongInfo when it builds the image
     * target.
     */
    public boolean isSmall;

    public void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId, RemoteViews views, boolean isSmallWidget) {

        this.isSmall = isSmallWidget;

        // Without storage read permission the method returns before updateAppWidget, so the widget
        // keeps its previous content.
        if (!UiUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE))
            return;

        final PlaybackQueue player = ((TheApplication) context.getApplicationContext()).getPlaybackQueue();
        EntityMusic music = player.getCurrentMusic();
        // Captured before any queue restoration below, so the buttons reflect the player as it was
        // when the update began.
        final boolean isRunning = player.isPlaying();

        if (music == null) {

            // With no current track, the saved database queue is tried first and then the first of
            // all songs; a database error is printed and treated as no saved queue.
            List<EntityTableLastPlayingQueue> lastQueue = null;

            try {
                lastQueue = getHelper().getLastPlayingQueue();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (lastQueue != null && lastQueue.size() > 0) {
                player.getQueue().addAll(MediaStoreUtils.getQueueSongs(context, lastQueue));
                // Keep a current track if one is already set. Otherwise start from the head of the
                // restored queue, if any of its songs are still on the device.
                if (player.getCurrentMusic() == null && player.getQueue().size() > 0) {
                    player.setCurrentMusic(player.getQueue().get(0));
                    music = player.getCurrentMusic();

                } else {
                    music = player.getCurrentMusic();
                }

            } else {
                // With no saved queue, the first song on the device becomes current; if the song
                // list is empty, music stays null and the player's current track is set to null.
                if (player.getAllSongs().size() > 0)
                    music = player.getAllSongs().get(0);

                player.setCurrentMusic(music);
            }
        }

        // Only a chosen track gets song info and click handlers; otherwise the widget just shows
        // the play button.
        if (music != null) {

            if (isRunning) {
                views.setViewVisibility(R.id.ivPlay, View.GONE);
                views.setViewVisibility(R.id.ivPause, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.ivPlay, View.VISIBLE);
                views.setViewVisibility(R.id.ivPause, View.GONE);
            }

            bindSongInfo(views, context, music);

            bindPendingIntents(context, views, music);

        } else {
            views.setViewVisibility(R.id.ivPlay, View.VISIBLE);
            views.setViewVisibility(R.id.ivPause, View.GONE);
        }

        // Runs on every path past the permission check, so even a widget with no track gets its
        // play/pause visibility applied.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public final Intent createServiceIntent(Context context, String action) {
        // ServiceMusicPlay tells commands apart by the "action" extra, not by the Intent action.
        return new Intent(context, ServiceMusicPlay.class)
                .putExtra("action", action);
    }

    public final Intent createHomeIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    public final void bindPendingIntents(Context context, RemoteViews views, EntityMusic music) {

        // Extras are ignored when Android matches PendingIntents, so these four ServiceMusicPlay
        // intents, which differ only in their extra, need distinct request codes, or
        // FLAG_UPDATE_CURRENT would merge them. ivPlay and ivAlbumArt share 1560 but target
        // different components via getService and getActivity, so they stay separate.
        views.setOnClickPendingIntent(R.id.ivNext, PendingIntent.getService(context, 1040,
                createServiceIntent(context, "com.rennovio.action.next"), PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.ivPlay, PendingIntent.getService(context, 1560,
                createServiceIntent(context, "com.rennovio.action.play"), PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.ivPause, PendingIntent.getService(context, 2080,
                createServiceIntent(context, "com.rennovio.action.pause"), PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.ivPrev, PendingIntent.getService(context, 3120,
                createServiceIntent(context, "com.rennovio.action.previous"), PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.ivRepeat, PendingIntent.getService(context, 3641,
                new Intent(context, WidgetActionService.class).setAction("com.rennovio.action.repeat"),
                PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.ivShuffle, PendingIntent.getService(context, 2600,
                new Intent(context, WidgetActionService.class).setAction("com.rennovio.action.shufl"),
                PendingIntent.FLAG_UPDATE_CURRENT));

        // FLAG_UPDATE_CURRENT replaces the extras on each call, so the starred button carries the
        // song from the latest update.
        views.setOnClickPendingIntent(R.id.ivStarred, PendingIntent.getService(context, 3640,
                new Intent(context, WidgetActionService.class).setAction("com.rennovio.action.starred")
                        .putExtra("entity_song", music), PendingIntent.FLAG_UPDATE_CURRENT));

        views.setOnClickPendingIntent(R.id.ivAlbumArt, PendingIntent.getActivity(context, 1560,
                createHomeIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));

    }

    public final void bindSongInfo(RemoteViews views, Context context, EntityMusic music) {
        if (music != null) {
            views.setTextViewText(R.id.tvSongName, music.getTitle());
            views.setTextViewText(R.id.tvAlbumName, music.getAlbum());

            boolean isFavourite;

            try {
                // A query failure counts as not favourite instead of stopping the update.
                isFavourite = getHelper().isFavourite(music);
            } catch (SQLException e) {
                e.printStackTrace();
                isFavourite = false;
            }

            // The image target receives the widget size and favourite state along with the views,
            // so the art load can fill in the remaining views.
            WidgetImageTarget target = new WidgetImageTarget(context, views, isSmall, isFavourite);
            ImageLoader.getInstance().loadImage(context.getApplicationContext(),
                    music.getAlbumArtUrl(), target, true);
        }
    }

}
