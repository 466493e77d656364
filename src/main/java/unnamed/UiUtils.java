/*
 * Static Android helpers for the UI: theme switching that writes ThemePreferences and
 * LibraryExclusions and then recreates the activity, light/dark color decisions built on a
 * luminance check, drawable-to-bitmap conversion, share and equalizer intents, a themed preview
 * dialog, a circular reveal, widget refresh broadcasts and a notification channel. The class keeps
 * no state of its own. isLightColor feeds getContrastColor and isDark, which in turn style the
 * fast-scroll popup and the dialog divider. Some methods cast their arguments: applyTheme needs a
 * HomeActivity, applyThemeSettings an Activity, and openEqualizer an application object of type
 * TheApplication.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.target.Target;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.ui.activity.HomeActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UiUtils {


    /**
     * A theme of 0 selects the light flag and AppTheme; any other value selects AppThemeDark.
     * recreate runs only after themes.apply(), and a context that is not a HomeActivity fails at
     * the cast with ClassCastException.
     */
    public static void applyTheme(Context context, int theme, int statusBarColor,
                                  int primaryColor, int accentColor) {
        LibraryExclusions.setLightTheme(context, "0".equals(String.valueOf(theme)));
        ThemePreferences themes = ThemePreferences.create(context);
        themes.setActivityTheme("0".equals(String.valueOf(theme)) ? R.style.AppTheme : R.style.AppThemeDark);
        themes.setPrimaryColor(primaryColor);
        themes.setAccentColor(accentColor);
        themes.apply();
        LibraryExclusions.setStatusBarColor(context, statusBarColor);
        ((HomeActivity)context).recreate();

    }

    // Get screen width

    public static int getScreenWidth(Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Displays a toast message to the user
    public static void showToast(Context context, String s) {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        // Center gravity with zero offsets puts the toast in the middle of the screen instead of
        // the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Dark here means the theme's primary text color is not light, since light text implies a dark
     * background.
     */
    public static boolean isDark(Context context) {
        return !isLightColor(ThemePreferences.getTextColorPrimary(context));
    }

    public static boolean isTablet(Context context) {
        Resources r = context.getResources();
        Configuration config = context.getResources().getConfiguration();

        DisplayMetrics metrics = r.getDisplayMetrics();
        // Example: a 1080x1920 phone with smallestScreenWidthDp 411 gives notSquare true and
        // largeSmallestWidth false, so the result is false; a 1200x1920 display at 600 dp returns
        // true.
        boolean notSquare = metrics.widthPixels != metrics.heightPixels;
        boolean largeSmallestWidth = (config.smallestScreenWidthDp >= 600);
        // True when the display is square or when smallestScreenWidthDp is at least 600.
        return !(notSquare && !largeSmallestWidth);
    }

    // Share app
    public static void shareApp(Context context) {
        String body = "\nFeel the soul by listening music on new generation music player RAMP\n\n" +
                "https://play.google.com/store/apps/details?id=com.rennovio \n\n";

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);

        context.startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    // Share now playing song
    public static void shareNowPlaying(Context context, String title) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        String intro = "\nHey! I am listening to ";
        // toUpperCase uses the default locale, and a null title throws NullPointerException here
        // before the chooser is started.
        String body = intro + title.toUpperCase() + " on Ramp Music Player. You may also enjoy your music here.\n\n";
        body += "https://play.google.com/store/apps/details?id=com.rennovio \n\n";
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    public static boolean hasEqualizer(Context context) {
        Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        // resolveActivity returns null when no installed activity handles the audio effect panel
        // intent, so this tells whether openEqualizer has a target.
        ResolveInfo ri = context.getPackageManager().resolveActivity(i, 0);
        return (ri != null);
    }

    public static void applyScrollbarColor(Context context, FastScrollRecyclerView fastScrollRecyclerView, int color) {
        fastScrollRecyclerView.setPopupBgColor(color);
        // Popup text becomes black or white depending on how light the given color is.
        int textColor = getContrastColor(color, false);
        fastScrollRecyclerView.setPopupTextColor(textColor);
        fastScrollRecyclerView.setThumbColor(color);
        // The track ignores the given color and uses the theme's colorControlNormal passed through
        // ColorUtils.withAlphaFraction with fraction 0.12.
        int trackColor = ColorUtils.withAlphaFraction(
                AttrResolver.resolveAttr(context, R.attr.colorControlNormal), 0.12f);
        fastScrollRecyclerView.setTrackColor(trackColor);
    }

    public static void openEqualizer(Activity activity) {
        try {
            Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            // The audio session id ties the equalizer panel to the app's current playback session.
            i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, ((TheApplication) activity.getApplicationContext()).getPlaybackQueue().getAudioSessionId());
            i.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
            activity.startActivityForResult(i, 0);
        } catch (ActivityNotFoundException notFound) {
            // With no equalizer activity installed, the settings description text is shown as a
            // toast instead of the exception propagating.
            showToast(activity, activity.getString(R.string.settings_equalizer_desc));
        }
    }

    public static boolean isLightColor(int color) {
        // Weighted luma with factors 0.299, 0.587 and 0.114, scaled to 0..1 and inverted; light
        // means darkness below 0.4, that is luma above about 153 of 255. Example: white gives 0
        // (light), grey 128 gives 1 - 128/255 ≈ 0.498 (dark), pure red gives 1 - 0.299 = 0.701
        // (dark). Alpha is ignored.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }

    // Get screen height
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isAtLeastMarshmallow() {
        // Older versions grant permissions at install time, so hasPermission reports true there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasPermission(Context context, String permission) {
        if (!isAtLeastMarshmallow())
            return true;

        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }


    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and the match uses the fully qualified
        // class name, so a same-named class in another package does not count.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public static Bitmap loadScaledBitmap(Context context, int resId, int tintColor) {
        final Resources resources = context.getResources();
        final Drawable drawable = getDrawableCompat(resources, resId, context.getTheme());
        // mutate gives this drawable its own state, so the tint does not carry over to other
        // drawables loaded from the same resource.
        final Drawable transformed = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(transformed, tintColor);
        // Example: a 24x24 intrinsic icon becomes a 36x36 bitmap.
        final float scale = 1.5F;
        return drawableToBitmap(transformed, scale);
    }


    public static Drawable getDrawableCompat(Resources res, int id, Resources.Theme theme) {
        // From Lollipop the framework inflates the resource with the theme; earlier versions go
        // through VectorDrawableCompat so vector XML resources can still be loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return res.getDrawable(id, theme);
        }
        return VectorDrawableCompat.create(res, id, theme);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, float scale) {
        // The float products are truncated, so 25 * 1.5 = 37.5 becomes 37. A drawable without an
        // intrinsic size reports -1, which gives a non-positive dimension and makes createBitmap
        // throw IllegalArgumentException.
        int scaledWidth = (int) (drawable.getIntrinsicWidth() * scale);
        int scaledHeight = (int) (drawable.getIntrinsicHeight() * scale);
        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole bitmap, so the drawable is stretched to fill it rather than drawn
        // at its intrinsic size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap resourceToBitmap(Context context, int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        Bitmap bitmap;
        // Bitmap drawables hand back their existing bitmap, and vector drawables are rasterised at
        // their intrinsic size without scaling. Any other type, including a shape drawable or a
        // null result, reaches the exception branch.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
        return bitmap;
    }

    public static void hideKeyboard(Activity activity) {
        // Does nothing for a null activity or when no view has focus, because the window token
        // comes from the focused view.
        if (activity != null) {
            View v = activity.getCurrentFocus();
            if (v != null) {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public static void showThemeDialog(Context context, String key, int theme, int backgroundColorPrimary, int toolbarColor,
                                       int accentColor, String title, String subtitle,
                                       String positiveText, String negativeText, final MaterialDialog.ButtonCallback callback) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.positiveText(positiveText);
        builder.negativeText(negativeText);
        builder.customView(R.layout.dialog_custom_view, false);
        builder.callback(callback);
        // The dialog is shown before its views are styled because getCustomView is read from the
        // built dialog, so the preview is filled in while it is already on screen.
        MaterialDialog dialog = builder.show();

        // Item theme definitions
        // Item text color
        int itemTextColor;
        // Theme 0 draws the preview's placeholder title and subtitle bars black; any other theme
        // draws them white.
        if ("0".equals(String.valueOf(theme))) {
            itemTextColor = Color.BLACK;
        } else {
            itemTextColor = Color.WHITE;
        }

        View customView = dialog.getCustomView();
        View themeTextView;

        // Theme name
        themeTextView = customView.findViewById(R.id.item_app_theme_name);
        // Hide theme name
        themeTextView.setVisibility(View.GONE);

        // Bar
        View themeToolbar = customView.findViewById(R.id.item_app_theme_toolbar);
        themeToolbar.setBackgroundColor(toolbarColor);
        // Background
        View themeBackground = customView.findViewById(R.id.item_app_theme_background);
        themeBackground.setBackgroundColor(backgroundColorPrimary);
        // FAB
        ImageButton themeFab = customView.findViewById(R.id.item_app_theme_shuffle_icon);
        themeFab.setColorFilter(accentColor);
        View themeFabBackground = customView.findViewById(R.id.item_app_theme_shuffle);
        themeFabBackground.setBackgroundColor(accentColor);
        // Item 1
        View themeItem1 = customView.findViewById(R.id.item_app_theme_title1);
        themeItem1.setBackgroundColor(itemTextColor);
        // Item 2
        View themeItem2 = customView.findViewById(R.id.item_app_theme_subtitle1);
        themeItem2.setBackgroundColor(itemTextColor);

        final TextView dialogTitle = customView.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);

        final TextView dialogSubtitle = customView.findViewById(R.id.dialog_description);
        dialogSubtitle.setText(subtitle);

        View divider = customView.findViewById(R.id.dialog_divider);
        // The divider follows the app's current theme through isDark, not the theme being
        // previewed.
        if (isDark(context)) {
            divider.setBackgroundColor(Color.BLACK);
        } else {
            divider.setBackgroundColor(Color.WHITE);
        }
    }


    public static Animator circularReveal(View revealContainer, final int colorTo, final int x, final int y, long duration, final Animator.AnimatorListener listener) {
        Animator circularReveal = null;
        // The container's diagonal is the largest distance between any two points inside it, so a
        // circle of this radius covers the whole view wherever x and y fall; e.g. 300x400 gives
        // 500.
        float finalRadius = (float) Math.hypot(revealContainer.getWidth(), revealContainer.getHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal = ViewAnimationUtils.createCircularReveal(revealContainer, x, y, 0, finalRadius);
            // The new color is set before the animation starts, so the reveal uncovers it outward
            // from (x, y).
            revealContainer.setBackgroundColor(colorTo);
            circularReveal.setDuration(duration);
            circularReveal.setInterpolator(new DecelerateInterpolator());
            if (listener != null) {
                circularReveal.addListener(listener);
            }
            circularReveal.start();
        } else {
            // Below Lollipop there is no animation: the color is applied at once, the listener's
            // end callback runs synchronously with a null animator, and the method returns null,
            // so callers have to handle both nulls.
            revealContainer.setBackgroundColor(colorTo);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
        }
        return circularReveal;
    }


    public static void updateWidgets(Context context, Class c) {
        Intent intent = new Intent(context, c);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // ids holds every widget instance of provider c and may be empty; the explicit intent
        // means only provider c receives this update.
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, c));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);

    }

    public static int getContrastColorFromString(String color, boolean secondary) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for an unknown string.
        return getContrastColor(Color.parseColor(color), secondary);
    }

    public static int getContrastColor(int color, boolean secondary) {
        if (isLightColor(color)) {
            // Alpha 153 is 60% opacity for secondary text, and 255 is fully opaque. Example:
            // yellow (255,255,0) is light, so the result is opaque black, or 0x99000000 when
            // secondary.
            return Color.argb(secondary ? 153 : 255, 0, 0, 0);
        } else {
            return Color.argb(secondary ? 153 : 255, 255, 255, 255);
        }
    }

    // Parses a fixed timestamp; the argument is not used
    public static Date getReleaseDate(String date) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSX");
        Date releaseDate = null;
        try {
            releaseDate = input.parse("2007-09-25T15:40:51.0000000Z");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return releaseDate;
    }

    public static Bitmap extractBitmap(Object object, Target target) {
        // Only these two drawable types yield a bitmap; any other object, including null, returns
        // null.
        if (object instanceof BitmapDrawable) {
            return ((BitmapDrawable) object).getBitmap();
        } else if (object instanceof RoundedBitmapDrawable) {
            return ((RoundedBitmapDrawable) object).getBitmap();
        } else {
            return null;
        }
    }

    public static void applyThemeSettings(ThemeSettings themeSettings, Context context) {
        // Same steps as applyTheme, but the theme and colors arrive as strings: a theme other than
        // "0" selects the dark style, and a malformed color string makes Color.parseColor throw
        // before recreate is reached.
        LibraryExclusions.setLightTheme(context, "0".equals(themeSettings.getTheme()));
        ThemePreferences themes = ThemePreferences.create(context);
        themes.setActivityTheme("0".equals(themeSettings.getTheme()) ? R.style.AppTheme : R.style.AppThemeDark);
        themes.setPrimaryColor(Color.parseColor(themeSettings.getPrimaryColor()));
        themes.setAccentColor(Color.parseColor(themeSettings.getAccentColor()));
        themes.apply();
        LibraryExclusions.setStatusBarColor(context, Color.parseColor(themeSettings.getStatusBarColor()));
        ((Activity) context).recreate();
    }

    public static String createNotificationChannel(String channelId, String channelName, Context context){
        // NotificationChannel exists only from API 26, so callers must check the version first.
        // Low importance means notifications on this channel make no sound. The id is returned so
        // the call can be used inline wherever a channel id is expected.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(notificationChannel);
        return channelId;
    }

}
