/*
 * Robolectric start test. It starts two packages, launches whatever activity the app's launch
 * intent names and runs the main looper for a while. Then it lays the window out at 480×800,
 * prints every visible non-empty text and writes the drawn window to a PNG.
 */
package com.prinotix.tools.optimization;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.prinotix.tools.optimization.device.Device;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: sets up the device stand-in, starts the launcher activity, prints its texts, saves the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @Test
  public void start() throws Exception {
    Device.setUp();
    // Both packages are started before the activity, so they already exist when it first loads.
    Device.startProcess("com.example.notes");
    Device.startProcess("com.example.music");
    Intent launch = Device.context().getPackageManager()
        .getLaunchIntentForPackage(Device.context().getPackageName());
    // The launcher class comes from the launch intent's component, so the test follows whatever
    // activity the manifest marks for launch.
    Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    // Fifty rounds of a 100 ms real sleep plus 100 ms of looper time. This gives background
    // threads about 5 s to post results and advances the main looper's clock about 5 s for delayed
    // messages.
    for (int i = 0; i < 50; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    View root = activity.getWindow().getDecorView();
    // EXACTLY specs force the window to the bitmap's size, so the drawn frame fills all 480×800
    // pixels.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    printTexts(root);
    Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(screen));
    // The path is relative to the working directory, so the target folder must already exist
    // there.
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen written to target/screen.png");
  }

  private static void printTexts(View view) {
    // Both INVISIBLE and GONE views are skipped, together with all their children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }

  @After
  public void tearDown() {
    Device.tearDown();
  }
}
