/*
 * Glide target that fills a custom notification's image slot and then reposts the notification. A
 * loaded bitmap goes into the collapsed views and, if present, the expanded views. If
 * LibraryExclusions.isNotificationColored is true, the background takes the image's dominant
 * palette swatch and the text and icons get a contrasting color; otherwise the fixed white theme
 * of applyLightColors is used. A failed load shows a placeholder with the same white theme. Each
 * path ends in notifyUpdate, which reposts the notification under notificationId.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennovio.R;

public class NotificationImageTarget extends SimpleTarget {

    /**
     * Used to resolve colors, load icon bitmaps and reach the notification service.
     */
    public final Context context;
    public final Notification notification;
    public final int notificationId;
    /**
     * Never null after construction and written without checks; expandedViews may be null, so
     * every write to it is guarded.
     */
    public RemoteViews collapsedViews = null;
    public RemoteViews expandedViews = null;

    /**
     * Passes Integer.MIN_VALUE for both sizes, which is Glide's Target.SIZE_ORIGINAL, so the image
     * is requested at its original dimensions.
     */
    public NotificationImageTarget(Context context, RemoteViews collapsedViews, RemoteViews expandedViews, Notification notification, int notificationId) {
        this(context, collapsedViews, expandedViews, Integer.MIN_VALUE, Integer.MIN_VALUE, notification, notificationId);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The same bitmap feeds both image views and the palette below.
        Bitmap bitmap = UiUtils.extractBitmap(resource, null);
        // Palette.Builder.generate runs synchronously on this bitmap; its result is only read when
        // colored notifications are enabled.
        Palette palette = new Palette.Builder(bitmap).generate();

        final int titleColor;
        final int textColor;

        this.collapsedViews.setImageViewBitmap(R.id.notification_image, bitmap);
        if (this.expandedViews != null) {
            this.expandedViews.setImageViewBitmap(R.id.notification_image, bitmap);
        }

        // Colors come from the artwork only when this setting is on; otherwise the else branch
        // applies the fixed white theme.
        if (LibraryExclusions.isNotificationColored(this.context)) {
            Palette.Swatch dominantSwatch = ColorUtils.getDominantSwatch(palette);
            // The background for both layouts comes from the dominant swatch's RGB value.
            int color = dominantSwatch.getRgb();

            this.collapsedViews.setInt(R.id.notification_root, "setBackgroundColor", color);
            if (this.expandedViews != null) {
                this.expandedViews.setInt(R.id.notification_root, "setBackgroundColor", color);
            }

            // A light background gets a black title and dimmed black text, and a dark one gets
            // white versions of both, so the text contrasts with the background.
            if (UiUtils.isLightColor(color)) {
                titleColor = ContextCompat.getColor(this.context, R.color.black);
                // Alpha is integer math: 255 * 60 / 100 = 15300 / 100 = 153, about 60 percent
                // opacity, so body text is lighter than the title.
                textColor = Color.argb(255 * 60 / 100, 0, 0, 0);
            } else {
                titleColor = ContextCompat.getColor(this.context, R.color.white);
                textColor = Color.argb(255 * 60 / 100, 255, 255, 255);
            }

            this.collapsedViews.setTextColor(R.id.notification_title, titleColor);
            this.collapsedViews.setTextColor(R.id.notification_text, textColor);
            if (this.expandedViews != null) {
                this.expandedViews.setTextColor(R.id.notification_title, titleColor);
            }
            if (this.expandedViews != null) {
                this.expandedViews.setTextColor(R.id.notification_text, textColor);
            }
            if (this.expandedViews != null) {
                this.expandedViews.setTextColor(R.id.notification_text2, textColor);
            }

            // Passing titleColor to loadScaledBitmap makes the button icons follow the same light
            // or dark choice as the title.
            this.collapsedViews.setImageViewBitmap(
                    R.id.notification_action_play,
                    UiUtils.loadScaledBitmap(this.context, R.drawable.ic_play, titleColor)
            );
            this.collapsedViews.setImageViewBitmap(
                    R.id.notification_action_pause,
                    UiUtils.loadScaledBitmap(this.context, R.drawable.ic_pause, titleColor)
            );
            this.collapsedViews.setImageViewBitmap(
                    R.id.notification_action_next,
                    UiUtils.loadScaledBitmap(this.context, R.drawable.ic_skip_next, titleColor)
            );
            this.collapsedViews.setImageViewBitmap(
                    R.id.notification_action_prev,
                    UiUtils.loadScaledBitmap(this.context, R.drawable.ic_skip_previous, titleColor)
            );

            if (this.expandedViews != null) {
                this.expandedViews.setImageViewBitmap(
                        R.id.notification_action_play,
                        UiUtils.loadScaledBitmap(this.context, R.drawable.ic_play, titleColor)
                );
            }
            if (this.expandedViews != null) {
                this.expandedViews.setImageViewBitmap(
                        R.id.notification_action_pause,
                        UiUtils.loadScaledBitmap(this.context, R.drawable.ic_pause, titleColor)
                );
            }
            if (this.expandedViews != null) {
                this.expandedViews.setImageViewBitmap(
                        R.id.notification_action_next,
                        UiUtils.loadScaledBitmap(this.context, R.drawable.ic_skip_next, titleColor)
                );
            }
            if (this.expandedViews != null) {
                this.expandedViews.setImageViewBitmap(
                        R.id.notification_action_prev,
                        UiUtils.loadScaledBitmap(this.context, R.drawable.ic_skip_previous, titleColor)
                );
            }
            // The quit button is only set on the expanded layout; the collapsed one gets play,
            // pause, next and previous only.
            if (this.expandedViews != null) {
                this.expandedViews.setImageViewBitmap(
                        R.id.notification_action_quit,
                        UiUtils.loadScaledBitmap(this.context, R.drawable.ic_action_quit, titleColor)
                );
            }
        } else {
            this.applyLightColors();
        }

        // Runs after all view edits have been made, so the notification is reposted once per
        // loaded image.
        this.notifyUpdate();
    }

    /**
     * Fixed light theme: white background, black title, black text at alpha 153 and all action
     * icons drawn with black. Both the disabled-coloring path and onLoadFailed use it. It does not
     * repost, so callers must call notifyUpdate afterwards.
     */
    public final void applyLightColors() {
        final int titleColor = ContextCompat.getColor(this.context, R.color.black);
        final int textColor = Color.argb(255 * 60 / 100, 0, 0, 0);

        this.collapsedViews.setInt(R.id.notification_root, "setBackgroundColor", ContextCompat.getColor(this.context, R.color.white));
        if (this.expandedViews != null) {
            this.expandedViews.setInt(R.id.notification_root, "setBackgroundColor", ContextCompat.getColor(this.context, R.color.white));
        }
        this.collapsedViews.setTextColor(R.id.notification_title, titleColor);
        this.collapsedViews.setTextColor(R.id.notification_text, textColor);
        if (this.expandedViews != null) {
            this.expandedViews.setTextColor(R.id.notification_title, titleColor);
        }
        if (this.expandedViews != null) {
            this.expandedViews.setTextColor(R.id.notification_text, textColor);
        }
        if (this.expandedViews != null) {
            this.expandedViews.setTextColor(R.id.notification_text2, textColor);
        }

        this.collapsedViews.setImageViewBitmap(
                R.id.notification_action_play,
                UiUtils.loadScaledBitmap(this.context, R.drawable.ic_play, titleColor)
        );
        this.collapsedViews.setImageViewBitmap(
                R.id.notification_action_pause,
                UiUtils.loadScaledBitmap(this.context, R.drawable.ic_pause, titleColor)
        );
        this.collapsedViews.setImageViewBitmap(
                R.id.notification_action_next,
                UiUtils.loadScaledBitmap(this.context, R.drawable.ic_skip_next, titleColor)
        );
        this.collapsedViews.setImageViewBitmap(
                R.id.notification_action_prev,
                UiUtils.loadScaledBitmap(this.context, R.drawable.ic_skip_previous, titleColor)
        );

        if (this.expandedViews != null) {
            this.expandedViews.setImageViewBitmap(
                    R.id.notification_action_play,
                    UiUtils.loadScaledBitmap(this.context, R.drawable.ic_play, titleColor)
            );
        }
        if (this.expandedViews != null) {
            this.expandedViews.setImageViewBitmap(
                    R.id.notification_action_pause,
                    UiUtils.loadScaledBitmap(this.context, R.drawable.ic_pause, titleColor)
            );
        }
        if (this.expandedViews != null) {
            this.expandedViews.setImageViewBitmap(
                    R.id.notification_action_next,
                    UiUtils.loadScaledBitmap(this.context, R.drawable.ic_skip_next, titleColor)
            );
        }
        if (this.expandedViews != null) {
            this.expandedViews.setImageViewBitmap(
                    R.id.notification_action_prev,
                    UiUtils.loadScaledBitmap(this.context, R.drawable.ic_skip_previous, titleColor)
            );
        }
        if (this.expandedViews != null) {
            this.expandedViews.setImageViewBitmap(
                    R.id.notification_action_quit,
                    UiUtils.loadScaledBitmap(this.context, R.drawable.ic_action_quit, titleColor)
            );
        }
    }

    /**
     * NotificationManager.notify with an id already shown replaces that notification instead of
     * adding a new one, so image updates appear in place.
     */
    public final void notifyUpdate() {
        ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(this.notificationId, this.notification);
    }

    /**
     * Width and height go to SimpleTarget as the requested load size. Context, notification and
     * collapsedViews must be non-null, or a NullPointerException is thrown before any field is
     * set; expandedViews may be null.
     */
    public NotificationImageTarget(Context context, RemoteViews collapsedViews, RemoteViews expandedViews, int width, int height, Notification notification, int notificationId) {
        super(width, height);

        if (context == null) {
            throw new NullPointerException("Context must not be null!");
        }
        if (notification == null) {
            throw new NullPointerException("Notification object can not be null!");
        }
        if (collapsedViews == null) {
            throw new NullPointerException("RemoteViews object can not be null!");
        }

        this.context = context;
        this.notification = notification;
        this.notificationId = notificationId;

        this.collapsedViews = collapsedViews;
        this.expandedViews = expandedViews;
    }

    /**
     * There is no bitmap on failure, so the palette step is skipped. The placeholder drawable
     * replaces the image in both layouts, the white theme is applied and the notification is
     * reposted; errorDrawable is not used.
     */
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        this.collapsedViews.setImageViewResource(R.id.notification_image, R.drawable.placeholder);
        if (this.expandedViews != null) {
            this.expandedViews.setImageViewResource(R.id.notification_image, R.drawable.placeholder);
        }
        this.applyLightColors();
        this.notifyUpdate();
    }
}
