/*
 * Owns the media session for playback. initSession creates and activates the session,
 * updateMetadata publishes the track's text fields and album art, and the two state methods
 * publish the playing or paused state with the player's position. Hardware and headset media
 * buttons arrive through mediaSessionCallback, which turns each key press into an intent with an
 * "action" extra and starts ServiceMusicPlay with it. The two state methods don't check the
 * session for null, so initSession must run before them.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennovio.R;
import com.rennovio.device.receivers.LockScreenBroadcast;
import com.rennovio.entity.EntityMusic;
import com.rennovio.services.ServiceMusicPlay;

public class MediaSessionManager {
    public MediaSessionCompat mediaSession;
    public ComponentName receiverName;
    public Context context;
    public PlaybackQueue player;

    public MediaSessionManager(Context context, PlaybackQueue player) {
        this.context = context;
        this.player = player;
    }

    public void initSession() {
        // The media button receiver is the class given by LockScreenBroadcast; its component name
        // is also kept in receiverName.
        ComponentName mediaReceiver = receiverName = new ComponentName(context, new LockScreenBroadcast().getReceiverClass());
        try {
            // The session is created only once; flags, callback and setActive(true) are applied
            // again on every call.
            if (mediaSession == null) {
                mediaSession = new MediaSessionCompat(context, "PlayerService", mediaReceiver, null);
                PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
                // A new session starts in the playing state at position 0 with speed 0, offering
                // play/pause and skip next/previous.
                stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, 0L, 0.0f);
                stateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
                mediaSession.setPlaybackState(stateBuilder.build());
            }
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(mediaSessionCallback);
            mediaSession.setActive(true);
        } catch (Exception e) {
            // Any failure while creating or configuring the session is only printed, which can
            // leave mediaSession null or partly set up.
            e.printStackTrace();
        }
    }

    public void releaseSession() {
        if (mediaSession != null) mediaSession.release();
    }

    public void updateMetadata(final EntityMusic music) {
        // A null track, or a session that initSession never created, makes this call a no-op.
        if (music == null) return;
        if (mediaSession == null) return;
        // With album art disabled the metadata goes out at once without a bitmap; otherwise it is
        // set later, from the image load callbacks.
        if (!LibraryExclusions.isAlbumArtEnabled(context)) {
            applyMetadata(music, null);
        } else {
            ImageLoader.getInstance().loadImage(context.getApplicationContext(), music.getAlbumArtUrl(), new SimpleTarget() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed art load still publishes the metadata, with the placeholder
                    // drawable as the artwork.
                    applyMetadata(music, UiUtils.resourceToBitmap(context, R.drawable.placeholder));
                }

                @Override
                public void onResourceReady(Object resource, Transition glideAnimation) {
                    Bitmap art = UiUtils.extractBitmap(resource, null);
                    applyMetadata(music, art);
                }
            }, false);
        }
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * Puts the track's artist, album, title and duration into the metadata and adds art only when
     * a bitmap is given; it also reactivates the session.
     */
    public void applyMetadata(EntityMusic music, Bitmap art) {
        MediaMetadataCompat.Builder mediaMetadata = new MediaMetadataCompat.Builder();
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, music.getArtist());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, music.getAlbum());
        mediaMetadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, music.getTitle());
        mediaMetadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, music.getDuration());
        if (art != null) {
            mediaMetadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, art);
        }
        mediaSession.setMetadata(mediaMetadata.build());
        mediaSession.setActive(true);
    }

    public void updatePlayingState(MusicPlayer player) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        // The position comes from the passed player, which shadows the player field, and the
        // playback speed is 1.
        stateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, player.getPosition(), 1);
        stateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        mediaSession.setPlaybackState(stateBuilder.build());
    }

    public void updatePausedState(MusicPlayer player) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, player.getPosition(), 1);
        // While paused, only play/pause is listed as an available action; the skip actions return
        // when updatePlayingState runs.
        stateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE);
        mediaSession.setPlaybackState(stateBuilder.build());
    }

    public final MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaEvent) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(mediaEvent.getAction())) {
                KeyEvent event = mediaEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) return super.onMediaButtonEvent(mediaEvent);
                int keycode = event.getKeyCode();
                int action = event.getAction();
                // Only the first down event of a press is handled, so the key release and
                // auto-repeats don't send a second action.
                if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            context.startService(createActionIntent("com.rennovio.action.next"));
                            break;

                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            context.startService(createActionIntent("com.rennovio.action.previous"));
                            break;

                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            context.startService(createActionIntent("com.rennovio.action.pause"));
                            break;

                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            context.startService(createActionIntent("com.rennovio.action.play"));
                            break;

                        // The toggle keys choose play or pause from the queue's current isPlaying
                        // state.
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            if (!player.isPlaying()) {
                                context.startService(createActionIntent("com.rennovio.action.play"));
                            } else {
                                context.startService(createActionIntent("com.rennovio.action.pause"));
                            }
                            break;

                        default:

                            break;
                    }
                }
            }
            // The superclass still receives every event, whether or not it was handled above.
            return super.onMediaButtonEvent(mediaEvent);
        }

        @Override
        public void onPlay() {
            super.onPlay();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onSeekTo(long position) {
            super.onSeekTo(position);
        }

        @Override
        public void onPause() {
            super.onPause();
        }
    };

    /**
     * Each command is an explicit ServiceMusicPlay intent that carries the action name in the
     * "action" extra.
     */
    public final Intent createActionIntent(String action) {
        Intent intent = new Intent(context, ServiceMusicPlay.class);
        intent.putExtra("action", action);
        return intent;
    }
}
