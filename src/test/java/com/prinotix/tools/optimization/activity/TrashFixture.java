package com.prinotix.tools.optimization.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import com.prinotix.tools.optimization.device.Device;
import com.prinotix.tools.optimization.googleplay.prefs.BillingChecker;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the trash, residue and APK tests: files on the stand-in storage, waiting, texts. */
public final class TrashFixture {
  private TrashFixture() {}

  /** A file of the given size on the storage (parents made), or a folder when size is negative. */
  public static File put(String path, int size) throws IOException {
    File f = new File(Device.STORAGE, path);
    if (size < 0) {
      f.mkdirs();
    } else {
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), new byte[size]);
    }
    return f;
  }

  /** Runs the main looper while worker threads work, until the condition holds (at most 15 s). */
  public static void waitFor(String what, BooleanSupplier condition) {
    for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
      Device.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertTrue("waited for " + what, condition.getAsBoolean());
  }

  public static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  public static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  public static String size(long bytes) {
    return Formatter.formatFileSize(Device.context(), bytes);
  }

  public static String string(int id, Object... args) {
    return Device.context().getString(id, args);
  }

  /** The app's own purchase store says paid, as after a purchase. */
  public static void purchase() {
    BillingChecker.getHelper(Device.context(), "com.prinotix.tools.optimization.iappay").setPurchased(true);
  }
}
