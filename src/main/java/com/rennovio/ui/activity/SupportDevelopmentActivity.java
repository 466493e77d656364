/*
 * Shows the in-app products that support development and lets the user buy them through the
 * billing library's BillingProcessor. onCreate sets up the toolbar, the bar colors and the billing
 * processor; once billing reports it is initialized, SkuLoadTask queries listing details for the
 * ids in the support_development_sku array off the main thread and fills a RecyclerView through
 * SkuAdapter, or closes the screen if nothing comes back. A purchase or a restored purchase
 * history reloads the listing, and purchaseSku buys by position in that same array. Purchase flows
 * come back through onActivityResult, and onDestroy releases billing and cancels any pending load.
 */
package com.rennovio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.rennovio.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Analytics;
import unnamed.NamedValue2;
import unnamed.SkuAdapter;
import unnamed.StatusBarTinter;
import unnamed.ColorUtils;
import unnamed.ThemePreferences;

public class SupportDevelopmentActivity extends AbsMusicPlayerActivity implements BillingProcessor.IBillingHandler {

    /**
     * Created in setupBilling with this activity as both context and handler, and released in
     * onDestroy.
     */
    public BillingProcessor billingProcessor;
    /**
     * The most recent listing task, kept so that a reload or onDestroy can cancel it.
     */
    public AsyncTask skuTask;

    /**
     * Runs after super.onCreate, because the toolbar and heading lookups below need the content
     * layout to be attached already.
     */
    public final void setupBilling() {

        setupToolbar();

        StatusBarTinter.setStatusBarColor(this, getStatusBarColor());
        // The navigation bar gets the primary color scaled to 60% brightness.
        StatusBarTinter.setNavigationBarColor(this,
                ColorUtils.scaleBrightness(ThemePreferences.getPrimaryColor(this), 0.6f));

        TextView heading = findViewById(R.id.support_dev_heading);
        heading.setTextColor(ThemePreferences.getAccentColor(this));

        // This activity is both the context and the listener. onBillingInitialized triggers the first
        // product load.
        billingProcessor = new BillingProcessor
                (this, "YOUR_GOOGLE_PLAY_LICENSE_KEY"
                        , this);
    }

    public final void reloadSkuDetails() {
        // Cancelling with false does not interrupt a running query, but AsyncTask then calls
        // onCancelled instead of onPostExecute, so only the newest task fills the list.
        if (skuTask != null) {
            skuTask.cancel(false);
        }
        skuTask = new SkuLoadTask(this).execute();
    }

    public final void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.support_dev_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.navigation_drawer_support_development));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Reloads the listing after a purchase so the list is rebuilt from fresh details.
        reloadSkuDetails();
        Toast.makeText(this, "Product Purchased", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
        reloadSkuDetails();
        Toast.makeText(this, "Product history restored", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {
        // The first load waits for this callback because the listing query goes through
        // billingProcessor.
        reloadSkuDetails();
    }

    public void purchaseSku(int index) {
        // index selects from the same SKU id array the load task queries, and an index outside it
        // throws ArrayIndexOutOfBoundsException.
        String[] skuIds = getResources().getStringArray(R.array.support_development_sku);
        billingProcessor.purchase(this, skuIds[index]);
    }

    @Override
    public void updateLayoutInsets() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library sees the result first, and only results it does not handle reach the
        // superclass.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setupBilling();
        NamedValue2 params = new NamedValue2();
        params.setName("Support Development");
        // Logs a page view named Support Development each time the activity is created,
        // re-creation included.
        Analytics.logEvent(this, "Page View", params);
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy before setupBilling ran or before any load started;
        // cancel(true) may interrupt a running query.
        if (billingProcessor != null) billingProcessor.release();
        if (skuTask != null) skuTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_support_development);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads listing details off the main thread and fills the list on completion, reaching the
     * activity through a WeakReference and skipping its work once that reference is cleared.
     */
    public class SkuLoadTask extends AsyncTask<Void, Void, List<SkuDetails>> {
        public final WeakReference<SupportDevelopmentActivity> activityRef;

        public SkuLoadTask(SupportDevelopmentActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (activityRef.get() == null) return;
        }

        @Override
        public List<SkuDetails> doInBackground(Void... params) {
            SupportDevelopmentActivity activity = activityRef.get();
            // With the activity gone, the task cancels itself so onPostExecute is skipped.
            if (activity == null) {
                cancel(false);
                return null;
            }
            String[] skuIds = activity.getResources().getStringArray(R.array.support_development_sku);
            // The ids are copied into an ArrayList for the listing call, and the returned list
            // goes to onPostExecute.
            return activity.billingProcessor.getPurchaseListingDetails(new ArrayList<>(Arrays.asList(skuIds)));
        }

        @Override
        public void onPostExecute(List<SkuDetails> skuDetails) {
            super.onPostExecute(skuDetails);

            final Activity activity = activityRef.get();
            if (activity == null) return;

            // When there are no details, whether null or empty, the screen closes instead of
            // showing an empty list.
            if (skuDetails == null || skuDetails.isEmpty()) {
                activity.finish();
                return;
            }

            // Each successful load builds a new layout manager and SkuAdapter, replacing whatever
            // the list showed before.
            RecyclerView recyclerView = activity.findViewById(R.id.support_dev_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new SkuAdapter(activity, skuDetails));
        }
    }
}
