/*
 * Sets up the simulated device before each test and offers helpers that drive it; setUp must run
 * first. setUp resets the app's statics and copies stubs/media into external Music storage with
 * staggered modification times. It registers each MP3's exact length with ShadowMediaPlayer,
 * starts the stub web server once per JVM and points the app's setting at it. It also binds the
 * billing stub and installs the media store provider over the copied files. The other helpers step
 * the main looper, start requested services while keeping the running list in step, open screens,
 * and read lists, receivers and threads.
 */
package com.rennovio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.ui.activity.HomeActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.rennovio.stubs.BillingService;
import com.rennovio.stubs.MediaStoreProvider;
import com.rennovio.stubs.WebServices;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import unnamed.LibraryExclusions;
import unnamed.MusicPlayer;

/**
 * Plays the host's part for the app under Robolectric: the sample songs in external storage, the
 * media store over them, the storage permission a user grants, the player told how long each song
 * is, the Play Store's billing service, and the web services on this machine with the app's
 * setting pointing at them.
 */
public class Host {
    /**
     * The Music folder in external storage that holds the copied songs; MediaStoreProvider uses it
     * as its root.
     */
    public static File music;
    /**
     * One server lives for the whole JVM and is started on the first setUp. Later tests only clear
     * what it received.
     */
    public static WebServices web;
    /**
     * Running service controllers, keyed by service class. runStartedServices adds and removes
     * entries, and reportRunningServices publishes the keys.
     */
    public static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    public static void setUp() throws Exception {
        // The app keeps its player and database helper in statics, which outlive a test.
        services.clear();
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        MusicPlayer.instance = new MusicPlayer();
        // So does androidx's local broadcast manager, with the receivers of the last test's screens;
        // the queue took it when this test's application started.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Nulling the static field makes the next getInstance build a fresh manager. The playback
        // queue is handed that manager so its broadcasts reach this test's receivers.
        broadcasts.set(null, null);
        ((TheApplication) RuntimeEnvironment.getApplication()).getPlaybackQueue().broadcaster =
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        OpenHelperManager.setHelper(null);
        // Granted up front, so the app can read the copied songs without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        // The path is relative to the working directory. listFiles order is unspecified, so
        // sorting by name fixes each album's index.
        File[] albums = new File("stubs/media").listFiles();
        Arrays.sort(albums);
        for (int added = 0; added < albums.length; added++) {
            for (File song : albums[added].listFiles()) {
                // Each song keeps its album folder under Music, so stubs/media/A/1.mp3 becomes
                // Music/A/1.mp3. REPLACE_EXISTING lets a later run overwrite earlier copies.
                File copy = new File(new File(music, albums[added].getName()), song.getName());
                copy.getParentFile().mkdirs();
                Files.copy(song.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // the albums came onto the device a day apart, in name order
                copy.setLastModified(1700000000000L + added * 86400000L);
                // The precise length is a double in seconds, so 3.2505 s becomes 3251 ms. The cast
                // requires every stub to be an MP3.
                long duration = Math.round(((MP3AudioHeader) AudioFileIO.read(copy).getAudioHeader()).getPreciseTrackLength() * 1000);
                // The shadow player reports this length as the duration for the path; the 0 is the
                // preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getAbsolutePath()),
                        new ShadowMediaPlayer.MediaInfo((int) duration, 0));
            }
        }
        if (web == null) {
            web = new WebServices(new File("stubs/web"));
            web.start();
        }
        // Drops the requests recorded during earlier tests, so assertions see only this test's.
        web.received.clear();
        // commit() writes synchronously, so the address is stored before the app reads it.
        LibraryExclusions.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(LibraryExclusions.WEB_SERVICES_URL, web.getBaseUrl()).commit();
        // the Play Store's billing service, as far as the app binds to it
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // The resolve info makes the bind intent resolve to the store's package. The bind mapping
        // then hands the app the BillingService stub.
        ResolveInfo store = new ResolveInfo();
        store.serviceInfo = new ServiceInfo();
        store.serviceInfo.packageName = "com.android.vending";
        store.serviceInfo.name = "BillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(billing, store);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "BillingService"), new BillingService(RuntimeEnvironment.getApplication()));
        // The root is set before the provider is created. Registering it under the "media"
        // authority routes the app's media store queries to it.
        MediaStoreProvider.root = music;
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
    }

    /**
     * Waits up to two seconds for work on another thread (intent services, image loading) to show.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // Makes up to 100 checks 20 ms apart, idling the main looper between them so callbacks
        // posted from other threads run. The final check's result is returned, so false means the
        // wait timed out.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.call();
    }

    /**
     * Lets a second pass on screen: the window is drawn every frame, which moves animations driven
     * by computeScroll() (the sliding panels) along.
     */
    public static void runFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // An offscreen bitmap the size of the decor. A decor that has not been laid out has zero
        // size, and createBitmap throws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms advance the clock by 960 ms.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Starts the services the app asked for, as the system would: each one is created once and
     * then handed every intent sent to it. The main looper runs after each.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Intent intent;
        // Loops until no started service is queued, so intents queued by a service during this
        // loop are handled too.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = services.get(type);
            // A controller from an earlier pass is reused unless its service has stopped itself;
            // in that case it is destroyed and rebuilt below.
            if (controller != null && shadowOf(controller.get()).isStoppedBySelf()) {
                // an intent service stops itself on its own thread once its work is done
                controller.destroy();
                controller = null;
            }
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
                // Published right after creation, so the app's running-services query includes the
                // service while it handles the command.
                reportRunningServices();
            }
            // The intent is delivered with no flags and start id 1.
            controller.withIntent(intent).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // A service that stopped itself during the command is destroyed and dropped now, so a
            // later intent creates a fresh one.
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                services.remove(type);
                reportRunningServices();
            }
        }
    }

    /**
     * The system's list of running services, as the app asks for it.
     */
    public static void reportRunningServices() {
        // The list is rebuilt from the map each time, so it always equals the set of running
        // controllers.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> type : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), type);
            running.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * Starts the app from the launcher.
     */
    public static HomeActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible. The one-second
        // idle then runs delayed main-thread work.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /**
     * The activity that the last tap or menu item started, created from its intent.
     */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks that the next started activity is of the expected class. If no activity was
        // started, intent is null and this line throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Opens a page of the library (HomeActivity.PAGE_...) and returns its list.
     */
    public static RecyclerView page(HomeActivity home, int page) {
        // Selecting the tab moves the pager. After the idle, the page's fragment is found by the
        // "android:switcher:<pager id>:<page>" tag that FragmentPagerAdapter gives it.
        home.tabs.getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + home.pager.getId() + ":" + page);
        return fragment.getView().findViewById(R.id.songs_recyclerview);
    }

    /**
     * The texts of the given view in the rows of a list, once it is scrolled to its end.
     */
    public static List<String> titles(RecyclerView list, int id) {
        // Scrolling to the last item lays out the end of the list. Only rows still attached as
        // children are read, so rows scrolled off the top are missing from the result.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(id);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Adds the view and every RecyclerView beneath it to lists, depth first, searching inside
     * nested RecyclerViews too.
     */
    public static void collect(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView) lists.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    /**
     * The receivers registered with the app's local broadcast manager.
     */
    public static Map<?, ?> localReceivers() throws Exception {
        // Reads the manager's private receivers map by reflection; the manager read is the one
        // setUp created for this test.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        return (Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * The live threads running code of the given class's inner classes, such as a screen's or a
     * service's progress thread.
     */
    public static Set<Thread> threadsOf(Class<?> type) {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches on the stack trace text, so a thread counts while any of its frames is
            // inside a nested or anonymous class of type, such as HomeActivity$1.run.
            if (Arrays.toString(thread.getStackTrace()).contains(type.getName() + "$")) threads.add(thread);
        }
        return threads;
    }

    /**
     * Whether the given threads all end within two seconds each.
     */
    public static boolean ended(Set<Thread> threads) throws InterruptedException {
        // Joins the threads one after another for up to 2000 ms each, so three threads may wait up
        // to six seconds before the check.
        for (Thread thread : threads) thread.join(2000);
        for (Thread thread : threads) if (thread.isAlive()) return false;
        return true;
    }

    /**
     * Taps a row of the songs page and lets the player service start.
     */
    public static void playFromSongsPage(HomeActivity home, int row) throws Exception {
        // getChildAt counts attached rows, so row is a position on screen, not in the adapter.
        // runStartedServices then starts the service the tap requested.
        page(home, HomeActivity.PAGE_SONGS).getChildAt(row).performClick();
        runStartedServices();
    }
}
