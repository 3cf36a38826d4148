/*
 * ConfigHolder.getInstance gives one shared root shell while su grants it, and throws
 * ShellException when su refuses. The first test sends 16 commands from 8 threads through that
 * shell and checks that each gets back exactly its own output. The second test covers a refused
 * shell, a null holder and a shell ended by exit, after which getInstance opens a new one.
 */
package com.prinotix.tools.optimization.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prinotix.tools.optimization.device.Device;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The root shell over the `su` stand-in: one kept shell, each command its own output, refusal and ended shells. */
@RunWith(RobolectricTestRunner.class)
public class ConfigHolderTest {

  @Before
  public void setUp() throws Exception {
    Device.setUp();
  }

  @Test
  public void commandsFromManyThreadsShareOneShellAndGetTheirOwnOutput() throws Exception {
    ConfigHolder holder = ConfigHolder.getInstance();
    assertSame(holder, ConfigHolder.getInstance());
    assertTrue(ConfigHolder.isRootAvailable());
    ExecutorService pool = Executors.newFixedThreadPool(8);
    List<Future<String>> outputs = new ArrayList<>();
    for (int i = 0; i < 16; i++) {
      // printf adds no newline, so each output ends right after its tail text. Any mixing or
      // cutting between commands breaks the exact match.
      String command = "echo line" + i + "; printf tail" + i;
      outputs.add(pool.submit(() -> new ShellCommand(command).execute(holder)));
    }
    for (int i = 0; i < 16; i++) {
      assertEquals("line" + i + "\ntail" + i, outputs.get(i).get());
    }
    pool.shutdown();
    // This output keeps its trailing newline, so results are not trimmed; the earlier ones lack it
    // only because printf wrote none.
    assertEquals("package:com.android.email\n", new ShellCommand("pm list package -e | grep email").execute(holder));
  }

  @Test
  public void refusedOrEndedShellGivesNoOutputAndTheNextCommandStartsAfresh() throws Exception {
    // Root off makes su refuse and ends any shell already open.
    Device.setRoot(false);
    try {
      ConfigHolder.getInstance();
      fail("su refused, yet a shell was given");
    } catch (ShellException expected) {
      assertFalse(ConfigHolder.isRootAvailable());
    }
    long start = System.currentTimeMillis();
    // A null holder gives null at once; the 5 s bound shows it does not wait on a shell.
    assertNull(new ShellCommand("echo x").execute(null));
    assertTrue(System.currentTimeMillis() - start < 5000);
    Device.setRoot(true);
    ConfigHolder first = ConfigHolder.getInstance();
    // exit ends the shell: the command returns null, and root reads as unavailable until the next
    // getInstance.
    assertNull(new ShellCommand("exit").execute(first));
    assertFalse(ConfigHolder.isRootAvailable());
    assertEquals("again\n", new ShellCommand("echo again").execute(ConfigHolder.getInstance()));
    // Timing out the first, already ended holder leaves the newer shell available.
    first.onTimeout();
    assertTrue(ConfigHolder.isRootAvailable());
  }

  @After
  public void tearDown() {
    Device.tearDown();
  }
}
