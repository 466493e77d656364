/*
 * Small-layout variant of the player widget. It logs enable and disable events under "Small
 * Widget" and renders each widget id with the small layout, with isSmall set to true.
 * super.onUpdate must come first because it creates the helper that updateWidget reads, and
 * destroy() releases that helper after the loop.
 */
package com.rennovio.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.rennovio.R;

import unnamed.Analytics;
import unnamed.NamedValue2;

public class MusicSmallWidget extends BaseWidget {

    public final void logEvent(String event, Context c) {
        NamedValue2 params = new NamedValue2();
        params.setName("Small Widget");
        Analytics.logEvent(c, event, params);
    }

    @Override
    public void onDisabled(Context context) {
        logEvent("Disabled", context);
    }

    @Override
    public void onEnabled(Context context) {
        logEvent("Enabled", context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Nothing is caught in this loop, so an exception from one widget leaves onUpdate before
        // the remaining ids and before destroy().
        for (int widgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.music_small_widget);

            updateWidget(context, appWidgetManager, widgetId, views, true);
        }

        destroy();
    }

}
