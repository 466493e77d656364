/*
 * Shows the about screen: app version, social links, support actions and more options, colored
 * from a remotely supplied theme. onCreate sets the window's system UI flags, inflates the layout,
 * runs initViews and logs a page view event. initViews looks up every view, registers this
 * activity as the click listener, fills in the version text and then calls applyThemeColors.
 * applyThemeColors needs the colors and views that initViews sets, so it must run after them.
 * Every click lands in onClick, which opens a link, starts another activity or shows a dialog,
 * chosen by the clicked view's id.
 */
package com.rennovio.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.rennovio.R;
import com.rennovio.device.store.database.DatabaseHelper;

import de.psdev.licensesdialog.LicensesDialog;

import unnamed.ChangelogDialog;
import unnamed.Analytics;
import unnamed.NamedValue2;
import unnamed.RemoteThemeConfig;
import unnamed.ThemeConfig;
import unnamed.UiUtils;

public class AboutActivity extends AbsBaseActivity<DatabaseHelper> implements View.OnClickListener {

    /**
     * Scroll container whose width initViews caps at the shorter screen side.
     */
    public ScrollView aboutScrollView;

    /**
     * Views of the app section; its background and text follow primaryColor.
     */
    public RelativeLayout appRootLayout;
    public TextView versionText;
    public TextView descriptionText;
    public LinearLayout facebookButton;
    public TextView facebookText;
    public ImageView facebookIcon;
    public LinearLayout gplusButton;
    public TextView gplusText;
    public ImageView gplusIcon;
    public LinearLayout twitterButton;
    public TextView twitterText;
    public ImageView twitterIcon;

    /**
     * Views of the support section; its background and text follow secondaryColor.
     */
    public LinearLayout supportRootLayout;
    public TextView supportTitle;
    public RelativeLayout feedbackButton;
    public TextView feedbackTitle;
    public TextView feedbackDescription;
    public ImageView feedbackIcon;
    public RelativeLayout donateButton;
    public TextView donateTitle;
    public TextView donateDescription;
    public ImageView donateIcon;
    public RelativeLayout rateButton;
    public TextView rateTitle;
    public TextView rateDescription;
    public ImageView rateIcon;

    /**
     * Views of the more section, themed with primaryColor like the app section.
     */
    public LinearLayout moreRootLayout;
    public RelativeLayout shareButton;
    public ImageView shareIcon;
    public TextView shareTitle;
    public RelativeLayout changelogButton;
    public RelativeLayout licensesButton;
    public ImageView oslIcon;
    public TextView oslTitle;
    public ImageView bottomIcon;
    public TextView bottomText;

    /**
     * ARGB ints parsed in initViews from the remote theme; applyThemeColors picks black or white
     * text for each.
     */
    public int primaryColor;
    public int secondaryColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setImmersiveUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initViews();

        // Sends a Page View event that carries the page name as a named property.
        NamedValue2 eventProperties = new NamedValue2();
        eventProperties.setName("About");
        Analytics.logEvent(this, "Page View", eventProperties);

        // Replaces the window background with a plain color drawable from a color resource.
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.black_99a)));
    }

    public final void initViews() {
        ThemeConfig aboutBg = RemoteThemeConfig.getInstance().getAboutBackground();
        // Color.parseColor throws IllegalArgumentException when the theme supplies a string it
        // cannot parse, and that would stop onCreate.
        primaryColor = Color.parseColor(aboutBg.getMainColor());
        secondaryColor = Color.parseColor(aboutBg.getAccentColor());

        int screenWidth = UiUtils.getScreenWidth(this);
        int screenHeight = UiUtils.getScreenHeight(this);
        aboutScrollView = findViewById(R.id.about_scroll_view);
        FrameLayout.LayoutParams scrollViewLp = (FrameLayout.LayoutParams) aboutScrollView.getLayoutParams();
        // The width becomes the shorter screen side, so a 1080x1920 portrait screen and a
        // 1920x1080 landscape screen both give 1080. The cast assumes the scroll view's parent is
        // a FrameLayout; any other parent throws ClassCastException.
        scrollViewLp.width = screenWidth < screenHeight ? screenWidth : screenHeight;

        appRootLayout = findViewById(R.id.about_app_root_layout);
        versionText = findViewById(R.id.about_version);
        descriptionText = findViewById(R.id.about_description);

        facebookButton = findViewById(R.id.about_app_facebook);
        facebookText = findViewById(R.id.about_app_facebook_text);
        facebookIcon = findViewById(R.id.about_app_facebook_icon);
        gplusButton = findViewById(R.id.about_app_gplus);
        gplusText = findViewById(R.id.about_app_gplus_text);
        gplusIcon = findViewById(R.id.about_app_gplus_icon);
        twitterButton = findViewById(R.id.about_app_twitter);
        twitterText = findViewById(R.id.about_app_twitter_text);
        twitterIcon = findViewById(R.id.about_app_twitter_icon);

        supportRootLayout = findViewById(R.id.about_support_root_layout);
        supportTitle = findViewById(R.id.about_support_title);
        feedbackButton = findViewById(R.id.about_support_feedback);
        feedbackTitle = findViewById(R.id.about_support_feedback_title);
        feedbackDescription = findViewById(R.id.about_support_feedback_description);
        feedbackIcon = findViewById(R.id.about_support_feedback_icon);
        donateButton = findViewById(R.id.about_support_donate);
        donateTitle = findViewById(R.id.about_support_donate_title);
        donateDescription = findViewById(R.id.about_support_donate_description);
        donateIcon = findViewById(R.id.about_support_donate_icon);
        rateButton = findViewById(R.id.about_support_rate);
        rateTitle = findViewById(R.id.about_support_rate_title);
        rateDescription = findViewById(R.id.about_support_rate_description);
        rateIcon = findViewById(R.id.about_support_rate_icon);

        moreRootLayout = findViewById(R.id.about_more_root_layout);
        shareButton = findViewById(R.id.about_more_share);
        shareIcon = findViewById(R.id.about_more_share_icon);
        shareTitle = findViewById(R.id.about_more_share_title);
        changelogButton = findViewById(R.id.about_more_changelog);
        licensesButton = findViewById(R.id.about_more_open_source_licenses);
        oslIcon = findViewById(R.id.about_more_osl_icon);
        oslTitle = findViewById(R.id.about_more_osl_title);
        bottomIcon = findViewById(R.id.about_more_bottom_icon);
        bottomText = findViewById(R.id.about_more_bottom_text);

        // Nine clickable rows share this activity as their listener, and onClick tells them apart
        // by view id.
        facebookButton.setOnClickListener(this);
        gplusButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);

        feedbackButton.setOnClickListener(this);
        donateButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        changelogButton.setOnClickListener(this);
        licensesButton.setOnClickListener(this);

        // Reads this app's own version name; if the lookup fails, the text keeps whatever the
        // layout set.
        try {
            PackageInfo packageInfo;
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            versionText.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must come after the lookups and color parsing above, because it writes to those views
        // and reads both colors.
        applyThemeColors();
    }

    public final void applyThemeColors() {
        // Each section's background decides its text colors: a light background gets black text, a
        // dark one gets white.
        boolean isPrimaryLight = UiUtils.isLightColor(primaryColor);

        int primaryTextColor;
        int primaryTextLDColor;
        if (isPrimaryLight) {
            // Light
            primaryTextColor = Color.BLACK;
            // Alpha 153 of 255 is 60% opacity, a dimmer shade used for the version, the
            // descriptions and some icons.
            primaryTextLDColor = Color.argb(153, 0, 0, 0);
        } else {
            // Dark
            primaryTextColor = Color.WHITE;
            primaryTextLDColor = Color.argb(153, 255, 255, 255);
        }

        int secondaryTextColor;
        int secondaryTextLDColor;
        if (UiUtils.isLightColor(secondaryColor)) {
            // Light
            secondaryTextColor = Color.BLACK;
            secondaryTextLDColor = Color.argb(153, 0, 0, 0);
        } else {
            // Dark
            secondaryTextColor = Color.WHITE;
            secondaryTextLDColor = Color.argb(153, 255, 255, 255);
        }

        // Use primary color for app root layout background
        appRootLayout.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        // The version line uses the dimmer shade while the description uses the full text color.
        versionText.setTextColor(primaryTextLDColor);
        descriptionText.setTextColor(primaryTextColor);

        facebookIcon.setColorFilter(primaryTextColor);
        facebookText.setTextColor(primaryTextColor);
        gplusIcon.setColorFilter(primaryTextColor);
        gplusText.setTextColor(primaryTextColor);
        twitterIcon.setColorFilter(primaryTextColor);
        twitterText.setTextColor(primaryTextColor);

        // Use secondary color for support root layout background
        supportRootLayout.setBackgroundTintList(ColorStateList.valueOf(secondaryColor));
        supportTitle.setTextColor(secondaryTextColor);
        feedbackIcon.setColorFilter(secondaryTextColor);
        feedbackTitle.setTextColor(secondaryTextColor);
        feedbackDescription.setTextColor(secondaryTextLDColor);
        donateIcon.setColorFilter(secondaryTextColor);
        donateTitle.setTextColor(secondaryTextColor);
        donateDescription.setTextColor(secondaryTextLDColor);
        rateIcon.setColorFilter(secondaryTextColor);
        rateTitle.setTextColor(secondaryTextColor);
        rateDescription.setTextColor(secondaryTextLDColor);

        // Use primary color for more root layout background
        moreRootLayout.setBackgroundTintList(ColorStateList.valueOf(primaryColor));
        // The share and license icons use the dimmer primary shade while their titles use full
        // strength.
        shareIcon.setColorFilter(primaryTextLDColor);
        shareTitle.setTextColor(primaryTextColor);
        oslIcon.setColorFilter(primaryTextLDColor);
        oslTitle.setTextColor(primaryTextColor);
        bottomIcon.setColorFilter(primaryTextColor);
        bottomText.setTextColor(primaryTextColor);
    }

    /**
     * Sets flags on the window's decor view so the layout extends behind the status and navigation
     * bars; the call replaces any flags set earlier.
     */
    public final void setImmersiveUi() {
        View decorView = getWindow().getDecorView();
        // Lay out behind the system bars and enter immersive mode
        int sysUiVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                ;
        decorView.setSystemUiVisibility(sysUiVis);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // An id that matches no case does nothing.
        switch (v.getId()) {
            case R.id.about_app_facebook:
                // The social rows each open a fixed web address with ACTION_VIEW and leave the
                // choice of app to the system.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page/"));
                startActivity(intent);
                break;
            case R.id.about_app_gplus:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://plus.google.com/communities/000000000000000000000"));
                startActivity(intent);
                break;
            case R.id.about_app_twitter:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account"));
                startActivity(intent);
                break;
            case R.id.about_support_feedback:
                intent = new Intent(this, FeedbackActivity.class);
                // Scene transition options exist only from API 21, so older devices start the
                // feedback screen without them.
                if (Build.VERSION.SDK_INT >= 21) {
                    ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
                    startActivity(intent, transitionOptions.toBundle());
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.about_support_donate:
                intent = new Intent(this, SupportDevelopmentActivity.class);
                startActivity(intent);
                break;
            case R.id.about_support_rate:
                // The store app's market scheme is tried first; ActivityNotFoundException means
                // nothing handles it, so the store's web page opens instead.
                String appPackageName = getPackageName();
                try {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName));
                    startActivity(intent);
                }
                break;
            case R.id.about_more_share:
                UiUtils.shareApp(this);
                break;
            case R.id.about_more_changelog:
                ChangelogDialog changelogDialog = new ChangelogDialog();
                // The changelog title string also serves as the fragment tag for the dialog.
                changelogDialog.show(getSupportFragmentManager(), getString(R.string.about_more_changelog));
                break;
            case R.id.about_more_open_source_licenses:
                showOpenSourceLicenses();
                break;
        }

    }

    /**
     * Shows the licenses read from R.raw.licenses in a LicensesDialog.
     */
    public final void showOpenSourceLicenses() {
        // Builds the dialog from the raw notices resource and shows it at once, with no result
        // returned to the caller.
        LicensesDialog.Builder builder = new LicensesDialog.Builder(this);
        // Raw licenses
        builder.setNotices(R.raw.licenses);
        // Title
        builder.setTitle(getString(R.string.licenses));

        final LicensesDialog libraryDialog = builder.build();
        // Show libraryDialog
        libraryDialog.show();
    }

}
