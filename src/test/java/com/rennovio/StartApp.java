/*
 * Starts the launcher activity the manifest names and saves a picture of its window. The activity
 * comes from the package manager's launch intent, is built only after Host.setUp, and then runs
 * for a while in simulated time. If a page is asked for, the home pager switches to it and is
 * given time to settle. The window's decor view is then drawn into a bitmap and written as a PNG.
 * The system properties seconds, page and shot steer the run; page only works when the launcher
 * activity is HomeActivity, since the cast would fail otherwise.
 */
package com.rennovio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does and saves what its window shows.
 * Not part of the suite (the name matches no surefire include): run it with
 *   mvn test -Dtest=StartApp [-Dshot=target/start.png] [-Dseconds=2] [-Dpage=1]
 * It first does the host's part (Host): the sample songs, the media store, the permission.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
  @Test
  public void start() throws Exception {
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
    // The launch intent names its component only by class name, so the class is loaded by
    // reflection; asSubclass throws ClassCastException if that class is not an Activity.
    Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // Host.setUp must come before buildActivity so the activity already finds the host's state
    // when it is first created.
    Host.setUp();
    Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

    // let the app run for a while (posted work, animations) in simulated time
    long ms = (long) (Double.parseDouble(System.getProperty("seconds", "1")) * 1000);
    // background work (image loading) runs in real time: give it a moment between the steps
    for (long step = 0; step < ms; step += 100) {
      // Each pass sleeps 20 ms of real time, then moves simulated time on by 100 ms. With
      // seconds=1, ms is 1000 and the loop runs for steps 0, 100 … 900, which is ten passes; with
      // seconds=2.5 it runs 25.
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
    String page = System.getProperty("page");
    // Integer.parseInt throws NumberFormatException for a page that is not a number. The 20 passes
    // that follow give the page change two simulated seconds.
    if (page != null) {
      ((com.rennovio.ui.activity.HomeActivity) activity).pager.setCurrentItem(Integer.parseInt(page));
      for (int step = 0; step < 20; step++) {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
      }
    }

    View decor = activity.getWindow().getDecorView();
    // The decor view must already be laid out, because Bitmap.createBitmap throws
    // IllegalArgumentException for a width or height of 0.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // A relative path is resolved against the working directory, and FileOutputStream throws
    // FileNotFoundException if the parent directory does not exist.
    File png = new File(System.getProperty("shot", "target/start.png"));
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Started " + cls.getName() + "; screenshot " + png.getAbsolutePath()
        + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
  }
}
