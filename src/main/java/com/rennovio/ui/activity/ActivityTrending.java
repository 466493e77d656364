/*
 * Hosts one fragment at a time in R.id.container. It opens on SecondaryFragment, and
 * showDefaultFragment swaps in TrendingFragment and records that swap on the back stack, so
 * pressing back brings SecondaryFragment back. onCreate sets the window layout flags before the
 * base creation, then sets up the toolbar and bar colors. It adds the first fragment only on a
 * fresh start.
 */
package com.rennovio.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rennovio.R;

import unnamed.StatusBarTinter;
import unnamed.ThemePreferences;
import unnamed.TrendingFragment;
import unnamed.SecondaryFragment;
import unnamed.ColorUtils;

public class ActivityTrending extends AbsMusicPlayerActivity {

    public Toolbar toolbar;

    public final void setupContent() {
        StatusBarTinter.setStatusBarColor(this, getStatusBarColor());
        StatusBarTinter.setNavigationBarColor(this, ColorUtils.scaleBrightness(ThemePreferences.getPrimaryColor(this), 0.6F));
    }

    public void showDefaultFragment() {
        replaceFragment(TrendingFragment.newInstance(), true);
    }

    public final void showSecondaryFragment() {
        replaceFragment(SecondaryFragment.newInstance(), false);
    }

    /**
     * These flags only let the content lay out under the status and navigation bars; none of them
     * hides a bar, and IMMERSIVE takes effect only together with HIDE_NAVIGATION.
     */
    public final void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.app_theme_toolbar);
        setSupportActionBar(toolbar);
        // An empty title leaves only the up arrow in the toolbar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Passing true records the replacement under "trending", so back undoes it; false replaces
     * with no way back, as for the first fragment.
     */
    public final void replaceFragment(Fragment fragment, boolean initialFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        if (initialFragment) {
            transaction.addToBackStack("trending");
        }
        // commit is asynchronous, so the new fragment shows once the main thread runs the
        // transaction.
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();

        super.onCreate(savedInstanceState);

        setupToolbar();
        setupContent();

        // The screen opens on the secondary fragment, which leaves nothing on the back stack for
        // it. A screen made again keeps the fragment it had.
        if (savedInstanceState == null) showSecondaryFragment();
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

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_trending);
    }

    @Override
    public void updateLayoutInsets() {

    }

}
