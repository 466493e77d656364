/*
 * Large-layout variant of the player widget. It logs enable and disable events under "Big Widget"
 * and, on each update, opens the database helper, renders every widget id with the big layout
 * through updateWidget, then releases the helper.
 */
package com.rennovio.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.rennovio.R;

import unnamed.Analytics;
import unnamed.NamedValue2;

public class MusicBigWidget extends BaseWidget {

    public final void logEvent(String event, Context c) {
        NamedValue2 params = new NamedValue2();
        params.setName("Big Widget");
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

        // Each id is built and rendered in its own try, so a failure on one widget is printed and
        // the other widgets still update before destroy() runs.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = null;
            try {
                views = new RemoteViews(context.getPackageName(),
                        R.layout.music_big_widget);

                updateWidget(context, appWidgetManager, appWidgetId, views, false);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        destroy();
    }


}
