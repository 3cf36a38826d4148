/*
 * Robolectric tests of a_2. The first writes three Parcel fields back to back, rewinds and reads
 * them in the same order, checking that each starts with an int header whose low 16 bits are the
 * given id. The second test compares the count of open descriptors before and after fifty
 * whole-file reads.
 */
package android.support.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The field writers' headers, and the whole-file reader. */
@RunWith(RobolectricTestRunner.class)
public class A2HelpersTest {

  @Test
  public void boxedAndListFieldsAreWrittenUnderTheGivenId() {
    Parcel parcel = Parcel.obtain();
    a_2.writeDoubleObject(parcel, 7, Double.valueOf(2.5), false);
    a_2.writeLongObject(parcel, 9, Long.valueOf(1L << 40), false);
    a_2.writeIntegerList(parcel, 11, Arrays.asList(3, 4), false);
    parcel.setDataPosition(0);
    int header = parcel.readInt();
    // Masking with 0xffff keeps the low 16 bits, where the id is expected.
    assertEquals(7, header & 0xffff);
    assertEquals(2.5, parcel.readDouble(), 0);
    header = parcel.readInt();
    assertEquals(9, header & 0xffff);
    assertEquals(1L << 40, parcel.readLong());
    header = parcel.readInt();
    assertEquals(11, header & 0xffff);
    // Two ints plus the leading count int give 3 × 4 = 12 bytes. After the size is read, the next
    // int is the count, 2.
    assertEquals(12, a_2.readFieldSize(parcel, header));
    assertEquals(2, parcel.readInt());
    parcel.recycle();
  }

  @Test
  public void readingAFileClosesIt() throws Exception {
    File file = File.createTempFile("a2-read", ".bin");
    Files.write(file.toPath(), new byte[] {1, 2, 3});
    int open = new File("/proc/self/fd").list().length;
    for (int i = 0; i < 50; i++) {
      assertArrayEquals(new byte[] {1, 2, 3}, a_2.readFile(file.getPath()));
    }
    // The margin of 10 allows descriptors opened elsewhere. Fifty reads that each left a file open
    // would exceed it.
    assertTrue("descriptors are closed", new File("/proc/self/fd").list().length < open + 10);
    file.delete();
  }
}
