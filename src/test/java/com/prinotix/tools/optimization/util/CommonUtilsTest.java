/*
 * Runs seq 1 100, which prints 292 bytes (9×2 + 90×3 + 4), and expects the whole output back,
 * equal to the trimmed text.
 */
package com.prinotix.tools.optimization.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The command runner the CPU view reads `top` through. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

  @Test
  public void outputLongerThanOneReadComesBackWhole() {
    StringBuilder expected = new StringBuilder();
    for (int i = 1; i <= 100; i++) {
      expected.append(i).append('\n');
    }
    assertEquals(expected.toString().trim(), CommonUtils.execCommand("seq 1 100"));
  }
}
