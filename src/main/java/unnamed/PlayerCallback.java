/*
 * The service creates this with its media session, and the constructor sets up the notification
 * channel. onSongChanged rebuilds the whole notification from the song and play state and posts
 * it, as a foreground notification or a plain one. It then starts an album art load whose target
 * updates that same notification when the image arrives. The buttons send the service intents that
 * carry an action extra. onPlaybackChanged removes the notification and the foreground state.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.rennovio.R;
import com.rennovio.entity.EntityMusic;
import com.rennovio.services.ServiceMusicPlay;
import com.rennovio.ui.activity.HomeActivity;

/**
 * The player notification: title, artist, album art and the play, pause, next, previous and quit
 * buttons. It keeps the service in the foreground while a song plays.
 */
public class PlayerCallback {
    /**
     * One id serves both startForeground and notify, so every rebuild replaces the same
     * notification rather than adding another.
     */
    public static final int NOTIFICATION_ID = 1;

    public final Service service;
    public final MediaSessionCompat mediaSession;
    /**
     * The player channel's id, returned by UiUtils.createNotificationChannel; every notification
     * is built for it.
     */
    public final String channelId;

    public PlayerCallback(Service service, MediaSessionCompat mediaSession) {
        this.service = service;
        this.mediaSession = mediaSession;
        // The channel is set up here, before any notification is built for it.
        channelId = UiUtils.createNotificationChannel("player", service.getString(R.string.app_name), service);
    }

    public void onSongChanged(EntityMusic music, boolean playing) {
        // With no song, nothing is posted and the previous notification stays as it was.
        if (music == null) return;
        // Two RemoteViews are built from the same layout, one for the collapsed form and one for
        // the expanded form, and both go to the art target.
        RemoteViews collapsed = createViews(music, playing);
        RemoteViews expanded = createViews(music, playing);
        // Tapping the notification body opens HomeActivity.
        Notification notification = new NotificationCompat.Builder(service, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(music.getTitle())
                .setContentText(music.getArtist())
                .setContentIntent(PendingIntent.getActivity(service, 0, new Intent(service, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .setCustomContentView(collapsed)
                .setCustomBigContentView(expanded)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(playing)
                .build();
        // While playing, the notification is foreground and ongoing; while paused, it is posted as
        // a normal notification.
        if (playing) {
            service.startForeground(NOTIFICATION_ID, notification);
        } else {
            // Passing false leaves the foreground state but keeps the notification; notify then
            // replaces it with the paused version.
            service.stopForeground(false);
            getManager().notify(NOTIFICATION_ID, notification);
        }
        // The art is loaded after the notification has been posted, so the text shows at once and
        // the target fills in the image when it arrives.
        ImageLoader.getInstance().loadImage(service.getApplicationContext(), music.getAlbumArtUrl(),
                new NotificationImageTarget(service, collapsed, expanded, notification, NOTIFICATION_ID), false);
    }

    /**
     * The service ends: the notification goes.
     */
    public void onPlaybackChanged() {
        // Passing true removes the notification along with the foreground state, and cancel also
        // clears one posted while paused.
        service.stopForeground(true);
        getManager().cancel(NOTIFICATION_ID);
    }

    /**
     * Draws the notification again, in or out of the album colours.
     */
    public void updateNotificationColor(EntityMusic music, boolean playing) {
        // Rebuilds the notification exactly as onSongChanged does for the same song and state.
        onSongChanged(music, playing);
    }

    public final RemoteViews createViews(EntityMusic music, boolean playing) {
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.notification_player);
        views.setTextViewText(R.id.notification_title, music.getTitle());
        views.setTextViewText(R.id.notification_text, music.getArtist());
        views.setTextViewText(R.id.notification_text2, music.getAlbum());
        // Only one of play and pause is visible at a time: pause while playing, play while paused.
        views.setViewVisibility(R.id.notification_action_play, playing ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.notification_action_pause, playing ? View.VISIBLE : View.GONE);
        views.setOnClickPendingIntent(R.id.notification_action_play, action(1, "com.rennovio.action.play"));
        views.setOnClickPendingIntent(R.id.notification_action_pause, action(2, "com.rennovio.action.pause"));
        views.setOnClickPendingIntent(R.id.notification_action_next, action(3, "com.rennovio.action.next"));
        views.setOnClickPendingIntent(R.id.notification_action_prev, action(4, "com.rennovio.action.previous"));
        views.setOnClickPendingIntent(R.id.notification_action_quit, action(5, "com.rennovio.action.cross"));
        return views;
    }

    /**
     * Each button has its own request code, because the intents differ only in their extra.
     */
    public final PendingIntent action(int requestCode, String action) {
        // The action string travels as the intent's "action" extra to ServiceMusicPlay.
        Intent intent = new Intent(service, ServiceMusicPlay.class).putExtra("action", action);
        // FLAG_UPDATE_CURRENT replaces the extra of an existing PendingIntent with the same
        // request code.
        return PendingIntent.getService(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final NotificationManager getManager() {
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
