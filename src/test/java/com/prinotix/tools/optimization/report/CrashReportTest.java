/*
 * Starts an HTTP server on a free loopback port. It records each request body and answers with the
 * current status and a two-line text. The first test checks three things: the handler installed at
 * app start is an AnalyticsReporter, a crash on another thread is logged under the ACRA tag and
 * passed on to the previous default handler, and postReport form-encodes the map and logs the
 * reply lines. The second test checks that a failing status or a non-String value ends in an
 * exception.
 */
package com.prinotix.tools.optimization.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Log;
import com.prinotix.tools.optimization.device.Device;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Crashes are reported through ReportLog and handed on; reports are posted as a form (to a loopback server here). */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
  /**
   * Filled on the server's handler thread. It is read only after postReport has returned.
   */
  private final List<String> bodies = new ArrayList<>();
  private HttpServer server;
  /**
   * Read at each exchange, so changing it before a post sets that post's reply status.
   */
  private int status = 200;
  private Thread.UncaughtExceptionHandler appHandler;

  @Before
  public void setUp() throws Exception {
    Device.setUp();
    // Saved before any test replaces it and restored in tearDown, so a handler a test installs
    // does not outlive it.
    appHandler = Thread.getDefaultUncaughtExceptionHandler();
    // Port 0 lets the system pick a free port, which url() reads back from the bound address.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/report", exchange -> {
      bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      byte[] reply = "received\nthanks".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(status, reply.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(reply);
      }
    });
    server.start();
  }

  @After
  public void tearDown() {
    Thread.setDefaultUncaughtExceptionHandler(appHandler);
    server.stop(0);
    Device.tearDown();
  }

  @Test
  public void crashIsReportedAndHandedOnAndReportsArePosted() throws Exception {
    assertTrue("the app's start installs the crash reporter", appHandler instanceof AnalyticsReporter);
    List<Throwable> handedOn = new ArrayList<>();
    // Set before start() so the reporter picks up this lambda as the handler it passes crashes on
    // to; handedOn stays empty if the order is reversed.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    new AnalyticsReporter().start(Device.context());
    Thread crashing = new Thread(() -> {
      throw new IllegalStateException("boom in worker");
    });
    crashing.start();
    // The handler runs on the crashing thread before it ends. The 5 s cap keeps a hung handler
    // from blocking the test.
    crashing.join(5000);
    assertEquals(1, handedOn.size());
    assertEquals("boom in worker", handedOn.get(0).getMessage());
    // The logged text starts with the report map in its printed form: braces, then key=value.
    assertTrue(logged(Log.ERROR, "Crash report: {STACK_TRACE=java.lang.IllegalStateException: boom in worker"));
    Map<String, String> report = new LinkedHashMap<>();
    report.put("STACK_TRACE", "java.lang.IllegalStateException: boom");
    report.put("PHONE_MODEL", "robo phone");
    CrashReportPoster.postReport(report, url());
    // The body keeps the LinkedHashMap's insertion order and joins the pairs with &. In values,
    // ':' becomes %3A and a space becomes +.
    assertEquals(List.of("STACK_TRACE=java.lang.IllegalStateException%3A+boom&PHONE_MODEL=robo+phone"), bodies);
    assertTrue("the reply is read", logged(Log.DEBUG, "received") && logged(Log.DEBUG, "thanks"));
  }

  @Test
  public void failedServerOrNonTextValueSurfaceToTheCaller() throws Exception {
    status = 500;
    Map<String, String> report = new LinkedHashMap<>();
    report.put("STACK_TRACE", "trace");
    try {
      CrashReportPoster.postReport(report, url());
      fail("a failed server surfaces as IOException");
    } catch (IOException expected) {
      // The body has arrived even with a 500 reply, so the request is fully sent before the status
      // is checked.
      assertEquals(List.of("STACK_TRACE=trace"), bodies);
    }
    Map<String, Object> notText = new LinkedHashMap<>();
    // A Long value fails its cast to String before anything is written; the single recorded body
    // shows that no second request was made.
    notText.put("USER_CRASH_DATE", 1234L);
    try {
      CrashReportPoster.postReport(notText, url());
      fail("values must be Strings");
    } catch (ClassCastException expected) {
      assertEquals("nothing more is sent", 1, bodies.size());
    }
  }

  private URL url() throws IOException {
    return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/report");
  }

  /**
   * Matches by prefix on the ACRA tag, so only the start of a longer message has to be known.
   */
  private static boolean logged(int type, String start) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.jb@ACRA")) {
      if (item.type == type && item.msg.startsWith(start)) {
        return true;
      }
    }
    return false;
  }
}
