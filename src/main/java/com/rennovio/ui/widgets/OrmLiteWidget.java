/*
 * Gives an AppWidgetProvider a lazily created ORMLite database helper: onUpdate obtains it from
 * OpenHelperManager, getHelper hands it out, and destroy releases it. Three volatile fields hold
 * the helper and record whether it has been created or destroyed, and getHelper uses these flags
 * to report why the helper is missing. Subclasses call super.onUpdate before using the helper and
 * call destroy when they are finished.
 */
package com.rennovio.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.rennovio.device.store.database.DatabaseHelper;

public class OrmLiteWidget<H extends OrmLiteSqliteOpenHelper> extends AppWidgetProvider {


    public volatile H helper;
    public volatile boolean helperCreated = false;
    public volatile boolean helperDestroyed = false;

    /**
     * Shared by every instance and used only for trace messages.
     */
    public static Logger log = LoggerFactory.getLogger(OrmLiteWidget.class);

    /**
     * Releases the helper and marks it as destroyed.
     */
    public void destroy() {
        // The helper is released before the flag is set, so a later getHelper reports the
        // destroyed case.
        releaseHelper(helper);
        helperDestroyed = true;
    }

    /**
     * Return the SQLite helper instance.
     */
    public H getHelper() {
        if (helper == null) {
            if (!helperCreated) {
                throw new IllegalStateException("A call has not been made to onCreate() yet so the helper is " + "null");
            } else if (helperDestroyed) {
                throw new IllegalStateException("A call to onDestroy has already been made and the helper cannot" + " be used after that point");
            } else {
                throw new IllegalStateException("Helper is null for some unknown reason");
            }
        } else {
            return helper;
        }
    }

    /**
     * Get a helper for this context from the {@link OpenHelperManager}.
     */
    public H createHelper(Context context) {
        // The requested class is DatabaseHelper whatever H is, so the unchecked cast holds only
        // when H is DatabaseHelper or one of its supertypes.
        @SuppressWarnings("unchecked") H newHelper = (H) OpenHelperManager.getHelper(context, DatabaseHelper.class);
        log.trace("{}: got new helper {} from OpenHelperManager", this, newHelper);
        return newHelper;
    }

    /**
     * Release the helper that was previously returned by a call to {@link #createHelper(Context)}. This will allow OrmLite
     * to cleanup any cached connections.
     */
    public void releaseHelper(H helper) {
        // OpenHelperManager keeps a use count that each getHelper raises and each releaseHelper
        // lowers, and it closes the shared helper when the count reaches zero; the argument
        // appears only in the log message.
        OpenHelperManager.releaseHelper();
        log.trace("{}: helper {} was released, set to null", this, helper);
        this.helper = null;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Created once per instance; later updates reuse the existing helper instead of taking
        // another counted reference from OpenHelperManager.
        if (helper == null) {
            helper = createHelper(context);
            helperCreated = true;
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public String toString() {
        // Uses Object's identity hash so that trace lines can tell instances apart.
        return getClass().getSimpleName() + '@' + Integer.toHexString(super.hashCode());
    }
}
