/*
 * Gives an IntentService a reference-counted OrmLite database helper for its whole lifetime.
 * onCreate obtains the helper from OpenHelperManager, onHandleIntent runs on the worker thread and
 * reaches it through getHelper, and onDestroy releases it, so getHelper is usable only between
 * those two calls. The fields are volatile because the worker thread reads them while the main
 * thread writes them.
 */
package com.rennovio.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

public class OrmLiteIntentService<H extends OrmLiteSqliteOpenHelper> extends IntentService {


    public static Logger LOG = LoggerFactory.getLogger(OrmLiteIntentService.class);
    public volatile H helper;
    public volatile boolean helperCreated = false;
    public volatile boolean helperDestroyed = false;

    /**
     * @param name Used to name the worker thread, important only for debugging.
     */
    public OrmLiteIntentService(String name) {
        super(name);
    }

    /**
     * Get a helper for this action.
     */
    public H getHelper() {
        // Each null case throws IllegalStateException, with a message telling whether onCreate has
        // not run yet or onDestroy already has.
        if (helper == null) {
            if (!helperCreated) {
                throw new IllegalStateException("A call has not been made to onCreate() yet so the helper is null");
            } else if (helperDestroyed) {
                throw new IllegalStateException(
                        "A call to onDestroy has already been made and the helper cannot be used after that point");
            } else {
                throw new IllegalStateException("Helper is null for some unknown reason");
            }
        } else {
            return helper;
        }
    }

    @Override
    public void onCreate() {
        // The helper is obtained before super.onCreate starts the worker thread, so the first
        // intent already finds it set.
        if (helper == null) {
            helper = obtainHelper(this);
            helperCreated = true;
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseHelper(helper);
        helperDestroyed = true;
    }

    /**
     * If you override, you should override this method also since we use it inside of our debugging statements.
     */
    @Override
    public String toString() {
        // Uses the identity hash from Object so trace lines name this exact service instance.
        return getClass().getSimpleName() + "@" + Integer.toHexString(super.hashCode());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // no-op by default, subclasses handle the intent
    }

    @SuppressWarnings("unchecked")
    public H obtainHelper(Context context) {
        H helper = (H) OpenHelperManager.getHelper(context);
        LOG.trace("{}: got new helper {} from OpenHelperManager", this, helper);
        return helper;
    }

    public void releaseHelper(H helper) {
        // Releases one reference on the shared manager; the helper argument is used only in the
        // log line.
        OpenHelperManager.releaseHelper();
        LOG.trace("{}: helper {} was released, set to null", this, helper);
        this.helper = null;
    }

}
