/*
 * A Glide target for one widget's RemoteViews. The constructor sets the star icon at once.
 * Whichever of onResourceReady or onLoadFailed Glide calls then sets the album art and pushes the
 * views to every widget of the small or big provider.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennovio.R;
import com.rennovio.ui.widgets.MusicBigWidget;
import com.rennovio.ui.widgets.MusicSmallWidget;

/**
 * Puts the loaded album art, or the placeholder, and the starred state on a widget and updates
 * every widget of its kind.
 */
public class WidgetImageTarget extends SimpleTarget<Drawable> {
    public final Context context;
    public final RemoteViews views;
    public final boolean isSmall;

    public WidgetImageTarget(Context context, RemoteViews views, boolean isSmall, boolean isFavourite) {
        this.context = context;
        this.views = views;
        this.isSmall = isSmall;
        // The star is set up front, so it goes out with whichever art callback runs.
        views.setImageViewResource(R.id.ivStarred, isFavourite ? R.drawable.ic_star : R.drawable.ic_star_border);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // The drawable is converted to a bitmap because RemoteViews carries bitmaps, not
        // drawables, to the widget host.
        views.setImageViewBitmap(R.id.ivAlbumArt, UiUtils.extractBitmap(resource, null));
        update();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        views.setImageViewResource(R.id.ivAlbumArt, R.drawable.placeholder);
        update();
    }

    public final void update() {
        // Updating by ComponentName replaces the views of every instance of that provider, not of
        // a single widget id.
        AppWidgetManager.getInstance(context).updateAppWidget(
                new ComponentName(context, isSmall ? MusicSmallWidget.class : MusicBigWidget.class), views);
    }
}
