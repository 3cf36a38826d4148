/*
 * Provides static helpers and one small instance role. The parcel helpers share one field-tagged
 * format: each field starts with an int header whose low 16 bits are the field id and whose high
 * 16 bits are the size, or all ones followed by a separate size int. Writers omit null values
 * entirely, and readers take the header the caller already read and reposition the parcel past the
 * payload. Root-level package management builds pm, mount, chmod and rm command strings and runs
 * them through ConfigHolder and ShellCommand, then parses their text output. Several device checks
 * cache their answer in static fields on first use. The instance gathers one result per key and
 * settles a shared completion object when its countdown reaches zero.
 */
package android.support.a;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.StrictMode;
import android.support.v4.a.bp;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.internal.aw;
import com.google.android.gms.common.api.internal.ae;
import com.google.android.gms.common.b_2;
import com.google.android.gms.common.r;
import com.google.android.gms.internal.ads.abj;
import com.google.android.gms.internal.ads.afg;
import com.google.android.gms.internal.ads.anx;
import com.google.android.gms.internal.ads.aop;
import com.google.android.gms.internal.ads.arv;
import com.google.android.gms.internal.ads.asf;
import com.google.android.gms.internal.ads.ash;
import com.google.android.gms.internal.ads.ayx;
import com.google.android.gms.internal.ads.cd;
import com.google.android.gms.internal.ads.cj;
import com.google.android.gms.internal.ads.ia;
import com.google.android.gms.internal.ads.jd;
import com.google.android.gms.internal.ads.wz;
import com.prinotix.tools.optimization.model.ApkInfo;
import com.prinotix.tools.optimization.model.ProcessInfo;
import com.prinotix.tools.optimization.model.TrashItem;
import com.prinotix.tools.optimization.provider.OptimizationProvider;
import com.prinotix.tools.optimization.util.ConfigHolder;
import com.prinotix.tools.optimization.util.RootUtils;
import com.prinotix.tools.optimization.util.ShellCommand;
import com.prinotix.tools.optimization.util.ShellException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes static helpers with one small instance role. The helpers cover field-tagged parcel
 * encoding and decoding, byte and text utilities, root-shell package management and platform
 * checks. The instance collects one result per key and settles the completion once every
 * expected key has reported.
 */
@cj
public class a_2 implements com.google.android.gms.common.api.h {
   /**
    * instantApp holds the cached answer, valid only while instantAppContext is the same
    * application context.
    */
   private static Boolean instantApp;
   private static Context instantAppContext;
   /**
    * wearable, chinaFeature and iotOrEmbedded each cache one device-feature lookup on the first
    * call and are never refreshed afterwards.
    */
   private static Boolean wearable;
   private static Boolean chinaFeature;
   private static Boolean iotOrEmbedded;
   /**
    * Remote endpoint used by newSession and warmup; every call on it may throw RemoteException,
    * which both methods turn into a failure result.
    */
   private final o service;
   /**
    * Passed unchanged into each session that newSession creates.
    */
   private final ComponentName componentName;
   public int b_3;
   public long g;
   private Bundle A;
   public int f;
   private String n;
   public long h;
   private volatile Object o;
   /**
    * Filled by onResult with one entry per key; getResultKeys exposes its live key view, and the
    * failure exception is built from the whole map.
    */
   private android.support.v4.util.ArrayMap results;
   /**
    * Holds the message reported alongside each key's result; it becomes the success value once all
    * keys have reported without failure.
    */
   private android.support.v4.util.ArrayMap messages;
   public com.google.android.gms.common.api.o c;
   /**
    * Settled inside onResult at the moment remaining becomes exactly 0, either with the messages
    * map or with an exception wrapping the results map.
    */
   private com.google.android.gms.c.h completion;
   /**
    * Number of onResult calls still awaited; settlement happens only on the call that brings it to
    * exactly 0.
    */
   private int remaining;
   /**
    * Sticky flag: once any result reports failure it stays true, so later successes cannot turn
    * the outcome back into success.
    */
   private boolean anyFailed;
   public com.google.android.gms.common.api.internal.p a;
   public Set e;
   public com.google.android.gms.common.api.internal.k d;
   public int i;
   public int j_2;
   public int k;
   /**
    * Cache for getCustomTabsPackage. Only a non-null answer short-circuits later calls; a null
    * answer leads to a fresh lookup each time.
    */
   private static String customTabsPackage;

   /**
    * Stores the service and component that sessions and warmup calls are built from.
    */
   a_2(o service, ComponentName componentName) {
      this.service = service;
      this.componentName = componentName;
   }

   /**
    * Validates a size that the caller has already read, so the parcel position is left untouched;
    * the nullable readers call it after ruling out the zero-size case.
    */
   private static void checkFieldSize(Parcel parcel, int size, int expectedSize) {
      if (size != expectedSize) {
         String hexString = Integer.toHexString(size);
         StringBuilder sb = new StringBuilder(46 + String.valueOf(hexString).length());
         sb.append("Expected size ").append(expectedSize).append(" got ").append(size).append(" (0x").append(hexString).append(")");
         throw new com.google.android.gms.common.internal.a.b(sb.toString(), parcel);
      }
   }

   /**
    * Reads the size first, which in long form consumes one more int, and then checks it. The
    * fixed-width readers rely on this so the parcel ends up at the start of the payload.
    */
   private static void readCheckedFieldSize(Parcel parcel, int header, int expectedSize) {
      int size = readFieldSize(parcel, header);
      if (size != expectedSize) {
         String hexString = Integer.toHexString(size);
         StringBuilder sb = new StringBuilder(46 + String.valueOf(hexString).length());
         sb.append("Expected size ").append(expectedSize).append(" got ").append(size).append(" (0x").append(hexString).append(")");
         throw new com.google.android.gms.common.internal.a.b(sb.toString(), parcel);
      }
   }

   /**
    * Compares against the end returned by readObjectHeader; stopping short of the end or reading
    * past it both throw, so every field of the object must be consumed or skipped.
    */
   public static void checkObjectEnd(Parcel parcel, int end) {
      if (parcel.dataPosition() != end) {
         StringBuilder sb = new StringBuilder(37);
         sb.append("Overread allowed size end=").append(end);
         throw new com.google.android.gms.common.internal.a.b(sb.toString(), parcel);
      }
   }

   /**
    * Reads an object header and returns the absolute end position of the object. The low 16 bits
    * must be 20293, the same id that beginObjectHeader(Parcel) writes.
    */
   public static int readObjectHeader(Parcel parcel) {
      // The size is read before the position is captured, so dataPosition is the payload start in
      // both header forms. For example, a short header at position 100 declaring 24 bytes leaves
      // the position at 104 and gives end 128.
      int readInt = parcel.readInt();
      int size = readFieldSize(parcel, readInt);
      int dataPosition = parcel.dataPosition();
      if ((65535 & readInt) != 20293) {
         String hexString = Integer.toHexString(readInt);
         StringBuilder sb = new StringBuilder(hexString.length() + 20);
         sb.append("Expected object header. Got 0x").append(hexString);
         throw new com.google.android.gms.common.internal.a.b(sb.toString(), parcel);
      } else {
         int end = size + dataPosition;
         // end below dataPosition catches a negative size from a long-form header, and end beyond
         // dataSize catches a payload that would run past the parcel's data.
         if (end < dataPosition || end > parcel.dataSize()) {
            StringBuilder sb2 = new StringBuilder(54);
            sb2.append("Size read is invalid start=").append(dataPosition).append(" end=").append(end);
            throw new com.google.android.gms.common.internal.a.b(sb2.toString(), parcel);
         } else {
            return end;
         }
      }
   }

   // The size lives in the upper 16 bits of the header unless they are all set, then it follows as an int
   public static int readFieldSize(Parcel parcel, int header) {
      // Worked example: header 0x00080003 gives size 8 for field id 3 with nothing further read;
      // header 0xFFFF0003 makes the next int of the parcel the size.
      return (header & -65536) != -65536 ? header >> 16 & '\uffff' : parcel.readInt();
   }

   /**
    * Lets a reader pass over a field id it does not recognise. Because readFieldSize has already
    * consumed any long-form size int, adding size lands exactly at the next header.
    */
   public static void skipField(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      parcel.setDataPosition(parcel.dataPosition() + size);
   }

   /**
    * Always writes the long form with a zero size placeholder, because the payload length is
    * unknown until it has been written; the returned position is the payload start that
    * endVariableField needs.
    */
   private static int beginVariableField(Parcel parcel, int id) {
      parcel.writeInt(-65536 | id);
      parcel.writeInt(0);
      return parcel.dataPosition();
   }

   /**
    * The size slot sits in the 4 bytes just before start. For example, start 108 with the payload
    * ending at 140 writes 32 at position 104 and then returns to 140 so writing can continue.
    * Nested fields work because each one patches only its own slot.
    */
   private static void endVariableField(Parcel parcel, int start) {
      int dataPosition = parcel.dataPosition();
      parcel.setDataPosition(start - 4);
      parcel.writeInt(dataPosition - start);
      parcel.setDataPosition(dataPosition);
   }

   /**
    * Sizes below 65535 are packed into one int, so id 2 with size 4 becomes 0x00040002. A size of
    * 65535 or more needs the long form, because 0xFFFF in the upper half is the marker that tells
    * readers a separate size int follows.
    */
   private static void writeFieldHeader(Parcel parcel, int id, int size) {
      if(size >= '\uffff') {
         parcel.writeInt(-65536 | id);
         parcel.writeInt(size);
      } else {
         parcel.writeInt(id | size << 16);
      }
   }

   /**
    * Closes an object opened with beginObjectHeader(Parcel) by patching its total size.
    */
   public static void endObjectHeader(Parcel parcel, int start) {
      endVariableField(parcel, start);
   }

   /**
    * Like the other nullable writers here, it writes nothing at all for null, whatever nullable
    * says, so the field id never appears and the reader leaves that field at its default.
    */
   public static void writeBundle(Parcel parcel, int id, Bundle bundle, boolean nullable) {
      if(bundle != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         parcel.writeBundle(bundle);
         endVariableField(parcel, headerPlaceholder);
      }
   }

   public static void writeBinder(Parcel parcel, int id, IBinder iBinder, boolean nullable) {
      if(iBinder != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         parcel.writeStrongBinder(iBinder);
         endVariableField(parcel, headerPlaceholder);
      }
   }

   public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags, boolean nullable) {
      if(parcelable != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         parcelable.writeToParcel(parcel, flags);
         endVariableField(parcel, headerPlaceholder);
      }
   }

   /**
    * The boxed writers use the short header with a fixed size of 8 or 4 bytes, matching what the
    * nullable readers check after ruling out size 0.
    */
   public static void writeDoubleObject(Parcel parcel, int id, Double value, boolean nullable) {
      if(value != null) {
         writeFieldHeader(parcel, id, 8);
         parcel.writeDouble(value.doubleValue());
      }
   }

   public static void writeIntegerObject(Parcel parcel, int id, Integer integer, boolean nullable) {
      if(integer != null) {
         writeFieldHeader(parcel, id, 4);
         parcel.writeInt(integer.intValue());
      }
   }

   public static void writeLongObject(Parcel parcel, int id, Long longValue, boolean nullable) {
      if(longValue != null) {
         writeFieldHeader(parcel, id, 8);
         parcel.writeLong(longValue.longValue());
      }
   }

   public static void writeString(Parcel parcel, int id, String string, boolean nullable) {
      if(string != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         parcel.writeString(string);
         endVariableField(parcel, headerPlaceholder);
      }
   }

   /**
    * Layout is a count followed by that many ints. A null element throws NullPointerException
    * while it is unboxed, part way through writing the field.
    */
   public static void writeIntegerList(Parcel parcel, int id, List list, boolean nullable) {
      if(list != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         int size = list.size();
         parcel.writeInt(size);
         for (int i = 0; i < size; i++) {
            parcel.writeInt(((Integer) list.get(i)).intValue());
         }
         endVariableField(parcel, headerPlaceholder);
      }
   }

   public static void writeStringList(Parcel parcel, int id, List list, boolean nullable) {
      if (list != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         parcel.writeStringList(list);
         endVariableField(parcel, headerPlaceholder);
      }
   }

   /**
    * Booleans travel as a 4-byte int, 1 or 0, matching readBoolean(Parcel, int), which treats any nonzero
    * value as true.
    */
   public static void writeBoolean(Parcel parcel, int id, boolean value) {
      writeFieldHeader(parcel, id, 4);
      parcel.writeInt(value?1:0);
   }

   public static void writeFloat(Parcel parcel, int id, float value) {
      writeFieldHeader(parcel, id, 4);
      parcel.writeFloat(value);
   }

   public static void writeInt(Parcel parcel, int id, int value) {
      writeFieldHeader(parcel, id, 4);
      parcel.writeInt(value);
   }

   public static void writeLong(Parcel parcel, int id, long value) {
      writeFieldHeader(parcel, id, 8);
      parcel.writeLong(value);
   }

   public static void writeByteArray(Parcel parcel, int id, byte[] bytes, boolean nullable) {
      if(bytes != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         parcel.writeByteArray(bytes);
         endVariableField(parcel, headerPlaceholder);
      }
   }

   /**
    * Each element is either a single 0 int for null or a length-prefixed payload from
    * writeSizedParcelable; the caller's flags are passed through to every element.
    */
   public static void writeTypedArray(Parcel parcel, int id, Parcelable[] parcelables, int flags, boolean nullable) {
      if(parcelables != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         int length = parcelables.length;
         parcel.writeInt(length);
         for (int i = 0; i < length; i++) {
            Parcelable parcelable = parcelables[i];
            if (parcelable == null) {
               parcel.writeInt(0);
            } else {
               writeSizedParcelable(parcel, parcelable, flags);
            }
         }
         endVariableField(parcel, headerPlaceholder);
      }
   }

   /**
    * Same element layout as writeTypedArray, except that every element is written with flags 0.
    */
   public static void writeTypedList(Parcel parcel, int id, List list, boolean nullable) {
      if (list != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         int size = list.size();
         parcel.writeInt(size);
         for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable == null) {
               parcel.writeInt(0);
            } else {
               writeSizedParcelable(parcel, parcelable, 0);
            }
         }
         endVariableField(parcel, headerPlaceholder);
      }
   }

   public static void writeStringArray(Parcel parcel, int id, String[] strings, boolean nullable) {
      if(strings != null) {
         int headerPlaceholder = beginVariableField(parcel, id);
         parcel.writeStringArray(strings);
         endVariableField(parcel, headerPlaceholder);
      }
   }

   // Writes a presence marker, then the size of the nested object, then the object itself
   private static void writeSizedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
      int dataPosition = parcel.dataPosition();
      parcel.writeInt(1);
      int startPosition = parcel.dataPosition();
      parcelable.writeToParcel(parcel, flags);
      int endPosition = parcel.dataPosition();
      // The 1 written above is overwritten in place with the payload length, so each element is
      // stored as a length int followed by its bytes. For example, a 12-byte element written at
      // position 200 leaves 12 at 200 and the data at 204 through 215.
      parcel.setDataPosition(dataPosition);
      parcel.writeInt(endPosition - startPosition);
      parcel.setDataPosition(endPosition);
   }

   /**
    * The header argument is the int the caller already read. Any size other than 4 throws, and the
    * value is true for every nonzero int.
    */
   public static boolean readBoolean(Parcel parcel, int header) {
      readCheckedFieldSize(parcel, header, 4);
      return parcel.readInt() != 0;
   }

   public static int readInt(Parcel parcel, int header) {
      readCheckedFieldSize(parcel, header, 4);
      return parcel.readInt();
   }

   public static long readLong(Parcel parcel, int header) {
      readCheckedFieldSize(parcel, header, 8);
      return parcel.readLong();
   }

   public static float readFloat(Parcel parcel, int header) {
      readCheckedFieldSize(parcel, header, 4);
      return parcel.readFloat();
   }

   /**
    * A zero size means null. Any other size must be exactly 4, otherwise a parse exception
    * carrying the parcel is thrown.
    */
   public static Integer readIntegerObject(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      if (size == 0) {
         return null;
      }
      checkFieldSize(parcel, size, 4);
      return parcel.readInt();
   }

   public static Long readLongObject(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      if (size == 0) {
         return null;
      }
      checkFieldSize(parcel, size, 8);
      return parcel.readLong();
   }

   public static Float readFloatObject(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      if (size == 0) {
         return null;
      }
      checkFieldSize(parcel, size, 4);
      return parcel.readFloat();
   }

   public static Double readDoubleObject(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      if (size == 0) {
         return null;
      }
      checkFieldSize(parcel, size, 8);
      return parcel.readDouble();
   }

   /**
    * Jumping to dataPosition plus size, rather than trusting how much readString consumed, keeps
    * the following field aligned even if the payload holds padding or extra bytes. The other
    * variable-length readers below follow the same pattern.
    */
   public static String readString(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      int dataPosition = parcel.dataPosition();
      if (size == 0) {
         return null;
      }
      String readString = parcel.readString();
      parcel.setDataPosition(size + dataPosition);
      return readString;
   }

   public static byte[] readByteArray(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      int dataPosition = parcel.dataPosition();
      if (size == 0) {
         return null;
      }
      byte[] createByteArray = parcel.createByteArray();
      parcel.setDataPosition(size + dataPosition);
      return createByteArray;
   }

   public static IBinder readBinder(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      int dataPosition = parcel.dataPosition();
      if (size == 0) {
         return null;
      }
      IBinder readStrongBinder = parcel.readStrongBinder();
      parcel.setDataPosition(size + dataPosition);
      return readStrongBinder;
   }

   public static Bundle readBundle(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      int dataPosition = parcel.dataPosition();
      if (size == 0) {
         return null;
      }
      Bundle readBundle = parcel.readBundle();
      parcel.setDataPosition(size + dataPosition);
      return readBundle;
   }

   public static Parcelable readParcelable(Parcel parcel, int header, Parcelable.Creator creator) {
      int size = readFieldSize(parcel, header);
      int dataPosition = parcel.dataPosition();
      if (size == 0) {
         return null;
      }
      Parcelable parcelable = (Parcelable) creator.createFromParcel(parcel);
      parcel.setDataPosition(size + dataPosition);
      return parcelable;
   }

   public static String[] readStringArray(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      int dataPosition = parcel.dataPosition();
      if (size == 0) {
         return null;
      }
      String[] createStringArray = parcel.createStringArray();
      parcel.setDataPosition(size + dataPosition);
      return createStringArray;
   }

   public static ArrayList readStringList(Parcel parcel, int header) {
      int size = readFieldSize(parcel, header);
      int dataPosition = parcel.dataPosition();
      if (size == 0) {
         return null;
      }
      ArrayList createStringArrayList = parcel.createStringArrayList();
      parcel.setDataPosition(size + dataPosition);
      return createStringArrayList;
   }

   public static Object[] readTypedArray(Parcel parcel, int header, Parcelable.Creator creator) {
      int size = readFieldSize(parcel, header);
      int dataPosition = parcel.dataPosition();
      if (size == 0) {
         return null;
      }
      Object[] createTypedArray = parcel.createTypedArray(creator);
      parcel.setDataPosition(size + dataPosition);
      return createTypedArray;
   }

   public static ArrayList readTypedList(Parcel parcel, int header, Parcelable.Creator creator) {
      int size = readFieldSize(parcel, header);
      int dataPosition = parcel.dataPosition();
      if (size == 0) {
         return null;
      }
      ArrayList createTypedArrayList = parcel.createTypedArrayList(creator);
      parcel.setDataPosition(size + dataPosition);
      return createTypedArrayList;
   }

   // Deletes every listed item whose file exists; the result reflects the last such deletion
   public static boolean deleteTrashItems(List items) {
      // An empty list returns false without touching the file system.
      int size = items.size();
      boolean deleted = false;
      if (size > 0) {
         for (int index = 0; index < size; index++) {
            // Items whose path no longer exists are skipped and leave the running result
            // unchanged.
            if (new File(((TrashItem) items.get(index)).getPath()).exists()) {
               deleted = deletePath(((TrashItem) items.get(index)).getPath());
            }
         }
      }
      return deleted;
   }

   /**
    * A null array is treated as having length 0, so the answer is false. The scan stops at the
    * first index where the comparison helper reports a match.
    */
   public static boolean arrayContains(Object[] objectArr, Object obj) {
      int length;
      if(objectArr != null) {
         length = objectArr.length;
      } else {
         length = 0;
      }

      int index = 0;
      while(true) {
         if (index >= length) {
            index = -1;
            break;
         } else if (com.google.android.gms.common.internal.j.a(objectArr[index], obj)) {
            break;
         } else {
            index += 1;
         }
      }

      return index >= 0;
   }

   public static byte[] readFile(String path) {
      try (FileInputStream stream = new FileInputStream(path)) {
         // The buffer is sized from available() up front. If the stream yields more bytes than
         // that, the ArrayIndexOutOfBoundsException is caught and null is returned, the same
         // result as a missing file or an I/O error.
         byte[] data = new byte[stream.available()];
         int index = 0;
         while (true) {
            int read = stream.read();
            if (read == -1) {
               return data;
            }
            data[index] = (byte) read;
            index++;
         }
      } catch (ArrayIndexOutOfBoundsException | IOException e) {
         return null;
      }
   }

   public static byte[] concat(byte[]... arrays) throws GeneralSecurityException {
      int total = 0;
      int length = arrays.length;
      int index = 0;

      while (index < length) {
         byte[] array = arrays[index];
         // The check is done in long arithmetic so the running total cannot wrap. For example, two
         // arrays of 1.5 billion bytes each throw GeneralSecurityException before any buffer is
         // allocated. A null element throws NullPointerException.
         if (((long) total) <= ((long) Integer.MAX_VALUE) - ((long) array.length)) {
            index++;
            total += array.length;
         } else {
            throw new GeneralSecurityException("exceeded size limit");
         }
      }
      byte[] buffer = new byte[total];
      int offset = 0;
      for (byte[] array : arrays) {
         System.arraycopy(array, 0, buffer, offset, array.length);
         offset += array.length;
      }
      return buffer;
   }

   /**
    * Null input gives null. DEFAULT wraps lines and ends with a newline.
    */
   public static String encodeBase64(byte[] bytes) {
      if (bytes == null) {
         return null;
      }
      return Base64.encodeToString(bytes, Base64.DEFAULT);
   }

   /**
    * The URL-safe form drops padding, so 2 input bytes give 3 characters; the plain form keeps the
    * standard alphabet with padding and gives 4 characters ending in '='. Neither form inserts
    * line breaks.
    */
   public static String encodeBase64(byte[] bytes, boolean urlSafe) {
      return Base64.encodeToString(bytes, urlSafe ? Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING : Base64.NO_WRAP);
   }

   public static byte[] decodeBase64(String encoded, boolean urlSafe) {
      byte[] bytes = Base64.decode(encoded, urlSafe ? Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING : Base64.NO_WRAP);
      // An empty input returns an empty array, but a non-empty input that decodes to zero bytes is
      // rejected with the input quoted in the message.
      if (bytes.length == 0 && encoded.length() > 0) {
         String valueOf = String.valueOf(encoded);
         throw new IllegalArgumentException(valueOf.length() != 0 ? "Unable to decode ".concat(valueOf) : new String("Unable to decode "));
      }
      return bytes;
   }

   /**
    * All three buffers advance by length, and the output receives the XOR byte by byte. A length
    * of 0 changes nothing, and a negative length is rejected before any buffer moves.
    */
   public static void xor(ByteBuffer output, ByteBuffer first, ByteBuffer second, int length) {
      if (length < 0 || first.remaining() < length || second.remaining() < length || output.remaining() < length) {
         throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
      }
      for (int i = 0; i < length; i++) {
         output.put((byte) (first.get() ^ second.get()));
      }
   }

   public static asf a(ash response) {
      if (response == null) {
         return null;
      }
      return response.a();
   }

   /**
    * The type URL is built by appending protoName to a fixed prefix; a null protoName becomes the
    * text "null" through String.valueOf.
    */
   public static wz keyTypeEntry(String catalogueName, String primitiveName, String protoName) {
      String valueOf = String.valueOf(protoName);
      String concat = valueOf.length() != 0 ? "type.googleapis.com/google.crypto.tink.".concat(valueOf) : new String("type.googleapis.com/google.crypto.tink.");
      return (wz) ((abj) wz.f().a(primitiveName).b(concat).a().b().c(catalogueName).e());
   }

   /**
    * With flag arv.ar on, the configured placeholder text is replaced by the id, and strings
    * without the placeholder come back unchanged. With the flag off, an fbs_aeid parameter is
    * added unless one is already present. In both modes the two checks on aw.e() decide which
    * manager call records the id, and a string that passes neither check is returned unchanged.
    */
   public static String withEventId(String str, Context context) {
      if (!aw.B().a(context) || TextUtils.isEmpty(str)) {
         return str;
      }
      String aeid = aw.B().i(context);
      if (aeid == null) {
         return str;
      }
      if (((Boolean) aop.f().a(arv.ar)).booleanValue()) {
         String placeholder = (String) aop.f().a(arv.as);
         if (!str.contains(placeholder)) {
            return str;
         }
         if (aw.e().d(str)) {
            aw.B().d(context, aeid);
            return str.replace(placeholder, aeid);
         } else if (!aw.e().e(str)) {
            return str;
         } else {
            aw.B().e(context, aeid);
            return str.replace(placeholder, aeid);
         }
      } else if (str.contains("fbs_aeid")) {
         return str;
      } else {
         if (aw.e().d(str)) {
            aw.B().d(context, aeid);
            return insertQueryParameter(str, "fbs_aeid", aeid).toString();
         } else if (!aw.e().e(str)) {
            return str;
         } else {
            aw.B().e(context, aeid);
            return insertQueryParameter(str, "fbs_aeid", aeid).toString();
         }
      }
   }

   /**
    * Only acts when flag arv.aq is on, the manager accepts the context and the URI has no
    * non-empty fbs_aeid parameter; an existing value is kept as is.
    */
   public static Uri withEventId(Uri uri, Context context) {
      ia manager = aw.B();
      if (((Boolean) aop.f().a(arv.aq)).booleanValue() && manager.a(context) && TextUtils.isEmpty(uri.getQueryParameter("fbs_aeid"))) {
         String aeid = aw.B().i(context);
         uri = insertQueryParameter(uri.toString(), "fbs_aeid", aeid);
         aw.B().d(context, aeid);
      }
      return uri;
   }

   // Inserts the parameter right before an "adurl" parameter if present, otherwise appends it
   private static Uri insertQueryParameter(String url, String name, String value) {
      StringBuilder stringBuilder;
      int indexOf = url.indexOf("&adurl");
      if (indexOf == -1) {
         indexOf = url.indexOf("?adurl");
      }
      if (indexOf != -1) {
         stringBuilder = new StringBuilder(url.substring(0, indexOf + 1));
         stringBuilder.append(name).append("=").append(value).append("&").append(url.substring(indexOf + 1));
         return Uri.parse(stringBuilder.toString());
      }
      Uri.Builder buildUpon = Uri.parse(url).buildUpon();
      buildUpon.appendQueryParameter(name, value);
      return buildUpon.build();
   }

   /**
    * Differs from withEventId(String, Context) in that only the second aw.e() check gates the
    * rewrite and no manager call records the id.
    */
   public static String substituteEventId(String str, Context context) {
      if (!aw.B().a(context) || TextUtils.isEmpty(str)) {
         return str;
      }
      String aeid = aw.B().i(context);
      if (aeid == null || !aw.e().e(str)) {
         return str;
      }
      if (((Boolean) aop.f().a(arv.ar)).booleanValue()) {
         String placeholder = (String) aop.f().a(arv.as);
         return str.contains(placeholder) ? str.replace(placeholder, aeid) : str;
      } else {
         return str.contains("fbs_aeid") ? str : insertQueryParameter(str, "fbs_aeid", aeid).toString();
      }
   }

   public static boolean a(ash ash, asf asf, String... strArr) {
      return (ash == null || asf == null) ? false : ash.a(asf, strArr);
   }

   /**
    * Worked example: command "app_process", args ["/system/bin", "Main"] and classpath
    * "/data/x.apk" give "CLASSPATH=/data/x.apk app_process /system/bin Main " plus a newline. On
    * SDK versions below 14, or exactly 15, a library path assignment comes first. Arguments are
    * joined without quoting.
    */
   public static String runShellCommand(String command, ArrayList args, String classpath) {
      StringBuilder line = new StringBuilder();
      if (RootUtils.getSdkVersion() < 14 || RootUtils.getSdkVersion() == 15) {
         line.append("LD_LIBRARY_PATH=/vendor/lib:/system/lib ");
      }
      if (classpath != null && !"".equals(classpath)) {
         line.append("CLASSPATH=");
         line.append(classpath);
      }
      line.append(" " + command + " ");
      Iterator iterator = args.iterator();
      while (iterator.hasNext()) {
         line.append((String) iterator.next() + " ");
      }
      line.append("\n");
      ConfigHolder configHolder;
      try {
         configHolder = ConfigHolder.getInstance();
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
      return new ShellCommand(line.toString()).execute(configHolder);
   }

   /**
    * Each call inserts a new row through the provider; the returned URI is whatever the provider's
    * insert yields.
    */
   public static Uri addToWhitelist(ContentResolver resolver, String packageName) {
      ContentValues values = new ContentValues();
      values.put("package_name", packageName);
      return resolver.insert(OptimizationProvider.CONTENT_URI, values);
   }

   public static ArrayList loadWhitelist(ContentResolver resolver) {
      ArrayList list = new ArrayList<>();
      Cursor cursor = null;
      try {
         // Any exception during the query or iteration is logged, and the entries collected so far
         // are returned. A null or empty cursor gives an empty list.
         cursor = resolver.query(OptimizationProvider.CONTENT_URI, new String[]{"package_name"}, null, null, null);
         if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
               list.add(cursor.getString(cursor.getColumnIndex("package_name")));
               cursor.moveToNext();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return list;
   }

   /**
    * The uid must map to the services package, and that package's info is then fetched with
    * GET_SIGNATURES for the final check. A missing package gives false.
    */
   public static boolean isGooglePlayServicesUid(Context context, int uid) {
      String str = "com.google.android.gms";
      if (!uidHasPackage(context, uid, str)) {
         return false;
      }
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo;
      try {
         packageInfo = packageManager.getPackageInfo(str, PackageManager.GET_SIGNATURES);
      } catch (PackageManager.NameNotFoundException e) {
         if (Log.isLoggable("UidVerifier", Log.DEBUG)) {
            Log.d("UidVerifier", "Package manager can't find google play services package, defaulting to false");
         }
         return false;
      }
      return r.a(context).a(packageInfo);
   }

   @TargetApi(19)
   public static boolean uidHasPackage(Context context, int uid, String packageName) {
      return com.google.android.gms.common.b.b.a(context).a(uid, packageName);
   }

   /**
    * True for null and for size 0. The package listings use it to decide when to fall back and
    * when to return null instead of an empty list.
    */
   private static boolean isNullOrEmpty(List list) {
      if (list != null && list.size() == 0) {
         return true;
      }
      return list == null;
   }

   /**
    * An unknown package gives false.
    */
   public static boolean isPackageStopped(Context context, String packageName) {
      ApplicationInfo info;
      try {
         info = com.google.android.gms.common.b.b.a(context).a(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }
      return (info.flags & ApplicationInfo.FLAG_STOPPED) != 0;
   }

   /**
    * Copies in 1024-byte chunks and returns the number of bytes copied. When closeStreams is set,
    * both streams are closed in the finally block, so this also happens when a read or write
    * throws.
    */
   public static long copyStream(InputStream inputStream, OutputStream outputStream, boolean closeStreams, int bufferSize) throws IOException {
      long total = 0;
      byte[] buffer = new byte[1024];
      try {
         while (true) {
            int read = inputStream.read(buffer, 0, 1024);
            if (read == -1) {
               break;
            }
            outputStream.write(buffer, 0, read);
            total += (long) read;
         }
         return total;
      } finally {
         if (closeStreams) {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
         }
      }
   }

   /**
    * A null argument is ignored, and an IOException from close is swallowed.
    */
   public static void closeQuietly(Closeable closeable) {
      if (closeable != null) {
         try {
            closeable.close();
         } catch (IOException e) {
         }
      }
   }

   public static boolean isAtLeastIceCreamSandwichMr1() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
   }

   /**
    * Accepts 0, 1, 2 and exactly 1000. For example, 3 or 999 throws IllegalArgumentException
    * naming the value.
    */
   public static int checkEnumBoolean(int value) {
      boolean valid = value >= 0 && value <= 2;
      if (!valid) {
         valid = 1000 <= value && value <= 1000;
         if (!valid) {
            throw new IllegalArgumentException(new StringBuilder(43).append(value).append(" is not a valid enum EnumBoolean").toString());
         }
      }
      return value;
   }

   public static int checkEncryptionMethod(int value) {
      if (value < 0 || value > 3) {
         throw new IllegalArgumentException(new StringBuilder(48).append(value).append(" is not a valid enum EncryptionMethod").toString());
      }
      return value;
   }

   public static int checkProtoName(int value) {
      if (value < 0 || value > 2) {
         throw new IllegalArgumentException(new StringBuilder(41).append(value).append(" is not a valid enum ProtoName").toString());
      }
      return value;
   }

   public static boolean isAtLeastJellyBean() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
   }

   public static boolean isAtLeastJellyBeanMr1() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
   }

   public static boolean isAtLeastJellyBeanMr2() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
   }

   public static boolean isAtLeastKitKat() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
   }

   public static boolean isAtLeastKitKatWatch() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
   }

   public static boolean isAtLeastLollipop() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
   }

   public static boolean isAtLeastNougat() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
   }

   public static boolean isAtLeastOreo() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
   }

   public static boolean isMainThread() {
      return Looper.getMainLooper() == Looper.myLooper();
   }

   /**
    * Compares the calling thread's Looper with the handler's, so a thread without a Looper also
    * fails.
    */
   public static void checkOnHandlerThread(Handler handler) {
      if (Looper.myLooper() != handler.getLooper()) {
         throw new IllegalStateException("Must be called on the handler thread");
      }
   }

   /**
    * Keys are sorted with a TreeSet so the output does not depend on the bundle's internal order.
    * Only the values are concatenated, with no separators, and nested bundles are flattened
    * recursively. For example, {b:"2", a:1} gives "12".
    */
   private static String concatBundleValues(Bundle bundle) {
      if (bundle == null) {
         return null;
      }
      StringBuilder stringBuilder = new StringBuilder();
      for (String key : new TreeSet<String>(bundle.keySet())) {
         Object obj = bundle.get(key);
         stringBuilder.append(obj == null ? "null" : obj instanceof Bundle ? concatBundleValues((Bundle) obj) : obj.toString());
      }
      return stringBuilder.toString();
   }

   /**
    * Generates a 2048-bit RSA pair. A missing RSA provider becomes an AssertionError instead of a
    * checked exception.
    */
   public static KeyPair generateRsaKeyPair() {
      try {
         KeyPairGenerator instance = KeyPairGenerator.getInstance("RSA");
         instance.initialize(2048);
         return instance.generateKeyPair();
      } catch (NoSuchAlgorithmException e) {
         throw new AssertionError(e);
      }
   }

   /**
    * A null message gives an empty string. Reflection failures are returned as text that starts
    * with "Error printing proto: ".
    */
   public static String protoToString(afg proto) {
      if (proto == null) {
         return "";
      }
      StringBuffer stringBuffer = new StringBuffer();
      try {
         appendProtoField(null, proto, new StringBuffer(), stringBuffer);
      } catch (IllegalAccessException e) {
         String str = "Error printing proto: ";
         String valueOf = String.valueOf(e.getMessage());
         return valueOf.length() != 0 ? str.concat(valueOf) : new String(str);
      } catch (java.lang.reflect.InvocationTargetException e) {
         String str2 = "Error printing proto: ";
         String valueOf2 = String.valueOf(e.getMessage());
         return valueOf2.length() != 0 ? str2.concat(valueOf2) : new String(str2);
      }
      return stringBuffer.toString();
   }

   // Appends a text representation of a proto field (or nested message) to the output buffer
   private static void appendProtoField(String fieldName, Object value, StringBuffer indent, StringBuffer output) throws IllegalAccessException, InvocationTargetException {
      if (value != null) {
         int length;
         int index;
         // A nested message is printed as "name <", its fields indented by two more spaces, then
         // ">". The top-level call passes a null name, so it gets no brackets.
         if (value instanceof afg) {
            length = indent.length();
            if (fieldName != null) {
               output.append(indent).append(toSnakeCase(fieldName)).append(" <\n");
               indent.append("  ");
            }
            Class cls = value.getClass();
            Field[] fields = cls.getFields();
            int fieldCount = fields.length;
            for (index = 0; index < fieldCount; index++) {
               Field field = fields[index];
               int modifiers = field.getModifiers();
               String name = field.getName();
               // Only public, non-static fields are printed. cachedSize
               // and names starting or ending with "_" are left out.
               if (!("cachedSize".equals(name) || (modifiers & Modifier.PUBLIC) != Modifier.PUBLIC || (modifiers & Modifier.STATIC) == Modifier.STATIC || name.startsWith("_") || name.endsWith("_"))) {
                  Class type = field.getType();
                  Object fieldValue = field.get(value);
                  // Repeated fields print one line per element under the same name, while a byte[]
                  // field is printed as one escaped value.
                  if (type.isArray() && type.getComponentType() != Byte.TYPE) {
                     int arrayLength = fieldValue == null ? 0 : Array.getLength(fieldValue);
                     for (int i = 0; i < arrayLength; i++) {
                        appendProtoField(name, Array.get(fieldValue, i), indent, output);
                     }
                  } else {
                     appendProtoField(name, fieldValue, indent, output);
                  }
               }
            }
            // Each public setter name is turned into has and get lookups. The getter is read only
            // when has returns true, and classes without the has or get method are skipped
            // silently.
            Method[] methods = cls.getMethods();
            int methodCount = methods.length;
            for (index = 0; index < methodCount; index++) {
               Method method = methods[index];
               String methodName = method.getName();
               if (methodName.startsWith("set")) {
                  String substring = methodName.substring(3);
                  try {
                     String valueOf = String.valueOf(substring);
                     if (((Boolean) cls.getMethod(valueOf.length() != 0 ? "has".concat(valueOf) : new String("has"), new Class[0]).invoke(value, new Object[0])).booleanValue()) {
                        valueOf = String.valueOf(substring);
                        Object invoke = cls.getMethod(valueOf.length() != 0 ? "get".concat(valueOf) : new String("get"), new Class[0]).invoke(value, new Object[0]);
                        appendProtoField(substring, invoke, indent, output);
                     }
                  } catch (NoSuchMethodException e) {
                  }
               }
            }
            if (fieldName != null) {
               // Restores the indent length saved on entry, so sibling fields after this nested
               // message line up again.
               indent.setLength(length);
               output.append(indent).append(">\n");
            }
         } else {
            String text = toSnakeCase(fieldName);
            output.append(indent).append(text).append(": ");
            if (value instanceof String) {
               text = (String) value;
               // Strings longer than 200 characters that do not start with "http" are cut to 200
               // characters plus "[...]". For example, a 250-character name prints 200 characters
               // and the marker.
               if (!text.startsWith("http") && text.length() > 200) {
                  String valueOf2 = String.valueOf(text.substring(0, 200));
                  text = valueOf2.length() != 0 ? valueOf2.concat("[...]") : new String(valueOf2);
               }
               length = text.length();
               StringBuilder stringBuilder = new StringBuilder(length);
               index = 0;
               while (index < length) {
                  char charAt = text.charAt(index);
                  if (charAt < ' ' || charAt > '~' || charAt == '\"' || charAt == '\'') {
                     stringBuilder.append(String.format("\\u%04x", new Object[]{Integer.valueOf(charAt)}));
                  } else {
                     stringBuilder.append(charAt);
                  }
                  index++;
               }
               text = stringBuilder.toString();
               output.append("\"").append(text).append("\"");
            } else if (value instanceof byte[]) {
               byte[] bytes = (byte[]) value;
               if (bytes != null) {
                  output.append('\"');
                  for (length = 0; length < bytes.length; length++) {
                     index = bytes[length] & 255;
                     // Backslash and double quote get a backslash prefix, and other non-printable
                     // bytes become three-digit octal. For example, byte 10 prints as \012.
                     if (index == 92 || index == 34) {
                        output.append('\\');
                        output.append((char) index);
                     } else if (index < 32 || index >= 127) {
                        output.append(String.format("\\%03o", new Object[]{Integer.valueOf(index)}));
                     } else {
                        output.append((char) index);
                     }
                  }
                  output.append('\"');
               } else {
                  output.append("\"\"");
               }
            } else {
               output.append(value);
            }
            output.append("\n");
         }
      }
   }

   /**
    * Lower-cases the first character and puts an underscore before each later upper-case letter.
    * For example, "fooBarBaz" gives "foo_bar_baz" and "URL" gives "u_r_l".
    */
   private static String toSnakeCase(String str) {
      StringBuffer stringBuffer = new StringBuffer();
      for (int i = 0; i < str.length(); i++) {
         char charAt = str.charAt(i);
         if (i != 0) {
            if (Character.isUpperCase(charAt)) {
               stringBuffer.append('_');
               charAt = Character.toLowerCase(charAt);
            }
         } else {
            charAt = Character.toLowerCase(charAt);
         }
         stringBuffer.append(charAt);
      }
      return stringBuffer.toString();
   }

   // Splits text into words; every CJK character (and half-width katakana) is a token of its own
   public static String[] splitWords(String input, boolean keepApostrophes) {
      if (input == null) {
         return null;
      }
      ArrayList words = new ArrayList();
      char[] chars = input.toCharArray();
      int length = input.length();
      boolean inWord = false;
      int wordStart = 0;
      int index = 0;
      while (index < length) {
         int codePoint = Character.codePointAt(chars, index);
         int charCount = Character.charCount(codePoint);
         boolean isCjk;
         if (Character.isLetter(codePoint)) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
            boolean inCjkBlock = block == Character.UnicodeBlock.BOPOMOFO || block == Character.UnicodeBlock.BOPOMOFO_EXTENDED || block == Character.UnicodeBlock.CJK_COMPATIBILITY || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || block == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS || block == Character.UnicodeBlock.HANGUL_JAMO || block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;
            isCjk = inCjkBlock || (codePoint >= 65382 && codePoint <= 65437) || (codePoint >= 65441 && codePoint <= 65500);
         } else {
            isCjk = false;
         }
         // A CJK code point closes any open word and is emitted as a token of its own. For
         // example, "ab漢c" gives ["ab", "漢", "c"].
         if (isCjk) {
            if (inWord) {
               words.add(new String(chars, wordStart, index - wordStart));
            }
            words.add(new String(chars, index, charCount));
            inWord = false;
         } else if (Character.isLetterOrDigit(codePoint) || Character.getType(codePoint) == Character.NON_SPACING_MARK || Character.getType(codePoint) == Character.COMBINING_SPACING_MARK) {
            if (!inWord) {
               wordStart = index;
            }
            inWord = true;
         } else if (keepApostrophes && Character.charCount(codePoint) == 1 && Character.toChars(codePoint)[0] == '\'') {
            if (!inWord) {
               wordStart = index;
            }
            inWord = true;
         } else if (inWord) {
            words.add(new String(chars, wordStart, index - wordStart));
            inWord = false;
         }
         // Advancing by charCount keeps surrogate pairs together, so a supplementary character is
         // never split across tokens.
         index += charCount;
      }
      if (inWord) {
         words.add(new String(chars, wordStart, index - wordStart));
      }
      return (String[]) words.toArray(new String[words.size()]);
   }

   public static String formatFileSize(long size) {
      // Above one megabyte the value is shown in MB with its decimals cut to at most two, not
      // rounded. For example, 1572864 gives "1.5MB" and 1234567 gives "1.17MB". Exactly 1048576
      // falls through to the KB branch and shows "1024KB".
      if (size > 1048576L) {
         String value = String.valueOf(size / 1.048576E06F);
         String decimals = value.substring(value.indexOf(".") + 1);
         if (decimals.length() > 2) {
            String twoDecimals = decimals.substring(0, 2);
            return value.substring(0, value.indexOf(".") + 1) + twoDecimals + "MB";
         }
         return value + "MB";
      }
      String value = String.valueOf(size / 1024.0F);
      // The KB value keeps only its integer part, so 1536 bytes gives "1KB" and 500 bytes gives
      // "0KB".
      if (value.substring(value.indexOf(".")).length() > 0) {
         value = value.substring(0, value.indexOf("."));
      }
      return value + "KB";
   }

   public static ApkInfo readApkInfo(Context context, File file, boolean installed) {
      String path = file.getPath();
      try {
         // Read the archive through PackageManager; with the archive as its source paths, the
         // ApplicationInfo's label comes from the archive's own resources. Any exception, including
         // an unreadable archive (null info), makes the method return null.
         PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
         ApplicationInfo info = archiveInfo.applicationInfo;
         info.sourceDir = path;
         info.publicSourceDir = path;
         CharSequence label = context.getPackageManager().getApplicationLabel(info);
         if (label == null) {
            if (info.nonLocalizedLabel != null) {
               label = info.nonLocalizedLabel;
            } else {
               label = info.packageName;
            }
         }
         ApkInfo apkInfo = new ApkInfo();
         // Every whitespace character is removed from the label, so "My App" is stored as "MyApp".
         apkInfo.appName = label.toString().replaceAll("\\s*", "");
         apkInfo.packageName = info.packageName;
         apkInfo.sizeText = formatFileSize(file.length());
         apkInfo.path = path;
         apkInfo.versionName = archiveInfo.versionName;
         apkInfo.dirPath = file.getParent();
         apkInfo.selected = false;
         apkInfo.size = file.length();
         apkInfo.installed = installed;
         return apkInfo;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static Object[] removeAll(Object[] input, Object... toRemove) {
      if (input == null) {
         return null;
      }
      Object[] result = (Object[]) Array.newInstance(toRemove.getClass().getComponentType(), input.length);
      int count = 0;
      for (Object checkVal : input) {
         if (!com.google.android.gms.common.internal.j.a(toRemove[0], checkVal)) {
            result[count] = checkVal;
            count++;
         }
      }
      return result == null ? null : count != result.length ? Arrays.copyOf(result, count) : result;
   }

   public static void sendEvent(ayx webview, String event, Map map) {
      JSONObject object;
      try {
         // If the parameters cannot be converted to JSON, the failure is logged and no event is
         // sent.
         object = aw.e().a(map);
      } catch (JSONException e) {
         jd.d("Could not convert parameters to JSON.");
         return;
      }
      webview.a(event, object);
   }

   public static void sendEvent(ayx webview, String jsEvent, JSONObject object) {
      // A null object is sent as "{}".
      webview.a(jsEvent, (object != null ? object : new JSONObject()).toString());
   }

   /**
    * For event "onshow" with a null object, the script is "(window.AFMA_ReceiveMessage ||
    * function() {})('onshow',{});", which does nothing on pages that lack the receiver function.
    * The script is logged before it is passed to the webview.
    */
   public static void dispatchAfmaEvent(ayx webview, String jsEvent, JSONObject object) {
      String jsonEvent = jsEvent;
      String jsonParam = (object != null ? object : new JSONObject()).toString();
      StringBuilder jsonBuild = new StringBuilder();
      jsonBuild.append("(window.AFMA_ReceiveMessage || function() {})('");
      jsonBuild.append(jsonEvent);
      jsonBuild.append("'");
      jsonBuild.append(",");
      jsonBuild.append(jsonParam);
      jsonBuild.append(");");
      String hookEvent = String.valueOf(jsonBuild.toString());
      if (hookEvent.length() != 0) {
         hookEvent = "Dispatching AFMA event: ".concat(hookEvent);
      } else {
         hookEvent = new String("Dispatching AFMA event: ");
      }
      jd.a(hookEvent);

      webview.b(jsonBuild.toString());
   }

   /**
    * For value "f" and message "{}", the webview runs "f({});".
    */
   public static void callJavascript(ayx webview, String value, String jsonMessage) {
      StringBuilder sb = new StringBuilder(((String.valueOf(value).length() + 3) + String.valueOf(jsonMessage).length()));
      sb.append(value).append("(").append(jsonMessage).append(");");
      webview.b(sb.toString());
   }

   public static boolean isDebugLogOn() {
      return ((Boolean) aop.f().a(arv.cz)).booleanValue();
   }

   public static void debugLog(String log) {
      // The flag is read again on each call, so a configuration change takes effect on the next
      // log line.
      if (((Boolean) aop.f().a(arv.cz)).booleanValue()) {
         jd.a(log);
      }
   }

   public static boolean hasRenderTestLabel(anx anx) {
      Bundle bundle;
      // Null network extras and a missing nested bundle under the adapter class name both count as
      // empty, so the answer falls back to false.
      if (anx.m != null) {
         bundle = anx.m;
      } else {
         bundle = new Bundle();
      }
      String canonicalName = AdMobAdapter.class.getName();
      if (bundle.getBundle(canonicalName) == null) {
         bundle = new Bundle();
      } else {
         bundle = bundle.getBundle(canonicalName);
      }
      return bundle.getBoolean("render_test_label", false);
   }

   /**
    * For an object of class Foo the output is "Foo{" followed by the identity hash in hex; no
    * closing brace is appended. A null object appends just "null". Classes with an empty simple
    * name, such as anonymous ones, use the text after the last dot of the full name, for example
    * "Outer$1".
    */
   public static void appendIdentity(Object o, StringBuilder sb) {
      String str;
      if (o == null) {
         str = "null";
      } else {
         String simpleName;
         simpleName = o.getClass().getSimpleName();
         if (simpleName == null || simpleName.length() <= 0) {
            simpleName = o.getClass().getName();
            int lastIndexOf = simpleName.lastIndexOf('.');
            if (lastIndexOf > 0) {
               simpleName = simpleName.substring(lastIndexOf + 1);
            }
         }
         sb.append(simpleName);
         sb.append('{');
         str = Integer.toHexString(System.identityHashCode(o));
      }
      sb.append(str);
   }

   public static void checkState(boolean expression, String message) {
      if (!expression) {
         throw new IllegalStateException(message);
      }
   }

   public static void checkState(boolean expression) {
      if (!expression) {
         throw new IllegalStateException();
      }
   }

   /**
    * The message goes through String.valueOf, so a null message produces the text "null".
    */
   public static void checkState(boolean expression, Object message) {
      if (!expression) {
         throw new IllegalStateException(String.valueOf(message));
      }
   }

   public static void checkNotMainThread(String message) {
      if (isMainThread()) {
         throw new IllegalStateException(message);
      }
   }

   public static void checkMainThread(String message) {
      if (!isMainThread()) {
         throw new IllegalStateException(message);
      }
   }

   public static void checkArgument(boolean expression) {
      if (!expression) {
         throw new IllegalArgumentException();
      }
   }

   public static Object[] requestFields(String keyStr, anx anx, String secondValue, int id) {
      // The names are split on commas into a set, so duplicates count once and their order in
      // keyStr does not matter. The output always starts with keyStr and secondValue, followed by
      // one value per recognised name in the fixed order below. For example, "gender,birthday"
      // appends anx.b before anx.d.
      HashSet hashSet = new HashSet(Arrays.asList(keyStr.split(",")));

      ArrayList arrayList = new ArrayList();
      arrayList.add(keyStr);
      arrayList.add(secondValue);
      if (hashSet.contains("formatString")) {
         // "formatString" contributes a null placeholder, so its slot still exists in the array.
         arrayList.add(null);
      }
      if (hashSet.contains("networkType")) {
         arrayList.add(Integer.valueOf(id));
      }
      if (hashSet.contains("birthday")) {
         arrayList.add(Long.valueOf(anx.b));
      }
      if (hashSet.contains("extras")) {
         arrayList.add(concatBundleValues(anx.c));
      }
      if (hashSet.contains("gender")) {
         arrayList.add(Integer.valueOf(anx.d));
      }
      if (hashSet.contains("keywords")) {
         if (anx.e != null) {
            arrayList.add(anx.e.toString());
         } else {
            arrayList.add(null);
         }
      }
      if (hashSet.contains("isTestDevice")) {
         arrayList.add(Boolean.valueOf(anx.f));
      }
      if (hashSet.contains("tagForChildDirectedTreatment")) {
         arrayList.add(Integer.valueOf(anx.g));
      }
      if (hashSet.contains("manualImpressionsEnabled")) {
         arrayList.add(Boolean.valueOf(anx.h));
      }
      if (hashSet.contains("publisherProvidedId")) {
         arrayList.add(anx.i);
      }
      if (hashSet.contains("location")) {
         if (anx.k != null) {
            arrayList.add(anx.k.toString());
         } else {
            arrayList.add(null);
         }
      }
      if (hashSet.contains("contentUrl")) {
         arrayList.add(anx.l);
      }
      if (hashSet.contains("networkExtras")) {
         arrayList.add(concatBundleValues(anx.m));
      }
      if (hashSet.contains("customTargeting")) {
         arrayList.add(concatBundleValues(anx.n));
      }
      if (hashSet.contains("categoryExclusions")) {
         if (anx.o != null) {
            arrayList.add(anx.o.toString());
         } else {
            arrayList.add(null);
         }
      }
      if (hashSet.contains("requestAgent")) {
         arrayList.add(anx.p);
      }
      if (hashSet.contains("requestPackage")) {
         arrayList.add(anx.q);
      }
      if (hashSet.contains("isDesignedForFamilies")) {
         arrayList.add(Boolean.valueOf(anx.r));
      }
      return arrayList.toArray();
   }

   @TargetApi(21)
   public static boolean hasChinaFeature(Context context) {
      if (chinaFeature == null) {
         // The feature is queried only on API 21 and above; older devices cache false. Like the
         // other feature caches, the value is never recomputed, even for a different context.
         boolean hasFeature = isAtLeastLollipop() && context.getPackageManager().hasSystemFeature("cn.google");
         chinaFeature = Boolean.valueOf(hasFeature);
      }
      return chinaFeature.booleanValue();
   }

   @TargetApi(20)
   public static boolean isWearable(Context context) {
      if (wearable == null) {
         boolean hasFeature = isAtLeastKitKatWatch() && context.getPackageManager().hasSystemFeature("android.hardware.type.watch");
         wearable = Boolean.valueOf(hasFeature);
      }
      return wearable.booleanValue();
   }

   public static boolean isIotOrEmbedded(Context context) {
      if (iotOrEmbedded == null) {
         // No version check is made here; either feature alone is enough.
         boolean hasFeature = context.getPackageManager().hasSystemFeature("android.hardware.type.iot") || context.getPackageManager().hasSystemFeature("android.hardware.type.embedded");
         iotOrEmbedded = Boolean.valueOf(hasFeature);
      }
      return iotOrEmbedded.booleanValue();
   }

   @TargetApi(24)
   public static boolean isWearableOnThisBuild(Context context) {
      // From Nougat on, a device without the checked feature is reported as false before the watch
      // check runs. Below Nougat only isWearable decides.
      if (isAtLeastNougat() && !hasChinaFeature(context)) {
         return false;
      }
      return isWearable(context);
   }

   public static synchronized boolean isInstantApp(Context context) {
      boolean result;
      synchronized (a_2.class) {
         Context applicationContext = context.getApplicationContext();
         // The cache holds only while the same application context object is passed. A different
         // one clears the answer and computes it again under the class lock, which the
         // synchronized method already holds.
         if (!(instantAppContext == null || instantApp == null || instantAppContext != applicationContext)) {
            result = instantApp.booleanValue();
         } else {
            instantApp = null;
            if (isAtLeastOreo()) {
               // On Oreo and above PackageManager answers directly. Older releases are probed by
               // loading a runtime class through the caller's class loader, and
               // ClassNotFoundException means false.
               instantApp = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
            } else {
               try {
                  context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                  instantApp = Boolean.valueOf(true);
               } catch (ClassNotFoundException e) {
                  instantApp = Boolean.valueOf(false);
               }
            }
            instantAppContext = applicationContext;
            result = instantApp.booleanValue();
         }
      }
      return result;
   }

   public static Object checkNotNull(Object obj, String message) {
      if (obj == null) {
         throw new NullPointerException(message);
      }
      return obj;
   }

   public static Object checkNotNull(Object obj, Object message) {
      if (obj == null) {
         throw new NullPointerException(String.valueOf(message));
      }
      return obj;
   }

   public static Object checkNotNull(Object obj) {
      if (obj != null) {
         return obj;
      }
      throw new NullPointerException("null reference");
   }

   /**
    * Rejects both null and "" and returns the string unchanged otherwise.
    */
   public static String checkNotEmpty(String str) {
      if (TextUtils.isEmpty(str)) {
         throw new IllegalArgumentException("Given String is empty or null");
      }
      return str;
   }

   public static Object callWithDiskAccess(Context context, Callable callable) {
      // Widens the current thread policy only to allow disk reads and writes while the callable
      // runs. The original policy is restored in finally, even if the callable throws.
      StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
      try {
         StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads()
               .permitDiskWrites().build());
         return callable.call();
      } catch (Throwable e) {
         bp.b("Unexpected exception.", e);
         cd.a(context).a(e, "StrictModeUtil.runWithLaxStrictMode");
         return null;
      } finally {
         StrictMode.setThreadPolicy(threadPolicy);
      }
   }

   /**
    * Same temporary policy change, but exceptions propagate to the caller after the original
    * policy is restored.
    */
   public static Object callWithDiskAccess(Callable callable) throws Exception {
      StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
      try {
         StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads()
               .permitDiskWrites().build());
         return callable.call();
      } finally {
         StrictMode.setThreadPolicy(threadPolicy);
      }
   }

   private static Map fillMap(int size, boolean forceUnambiguousOrder, Object[] keys, Object[] values) {
      Map map = newMap(size, false);
      // Iteration is driven by keys.length, so values must be at least that long; mapOf guarantees
      // equal lengths. A repeated key keeps its last value.
      for (int i = 0; i < keys.length; i++) {
         map.put(keys[i], values[i]);
      }
      return map;
   }

   public static Map mapOf(Object[] keysArray, Object[] valuesArray) {
      if (keysArray.length != valuesArray.length) {
         int length = keysArray.length;
         int length2 = valuesArray.length;
         StringBuilder sb = new StringBuilder(66);
         sb.append("Key and values array lengths not equal: ").append(length).append(" != ").append(length2);
         throw new IllegalArgumentException(sb.toString());
      }
      // The capacity hint of 7 is fixed whatever the array length; the array-backed map grows as
      // needed. The result is an unmodifiable view.
      return Collections.unmodifiableMap(fillMap(7, false, keysArray, valuesArray));
   }

   public static Map mapOf(Object key0, Object val0, Object key1, Object val1, Object key2, Object val2) {
      // If two keys are equal, the later value replaces the earlier one, so the map can hold fewer
      // than three entries.
      Map map = newMap(3, false);
      map.put(key0, val0);
      map.put(key1, val1);
      map.put(key2, val2);
      return Collections.unmodifiableMap(map);
   }

   @Deprecated
   public static Set setOf(Object... objs) {
      Set set = newSet(7, false);
      // Duplicate elements collapse into one entry, and the returned set cannot be modified.
      Collections.addAll(set, objs);
      return Collections.unmodifiableSet(set);
   }

   // Small collections are array-backed, larger ones hash-based
   private static Map newMap(int size, boolean forceUnambiguousOrder) {
      float loadFactor = forceUnambiguousOrder ? 0.75F : 1.0F;
      int maxCapacityForArrayBackedMap = forceUnambiguousOrder ? 128 : 256;
      // For example, size 200 with the flag off gives an ArrayMap, and size 300 gives a HashMap
      // with load factor 1.0; with the flag on, the limit drops to 128 and the load factor to
      // 0.75.
      return size <= maxCapacityForArrayBackedMap ? new android.support.v4.util.ArrayMap(size) : new HashMap(size, loadFactor);
   }

   private static Set newSet(int size, boolean forceUnambiguousOrder) {
      float loadFactor = forceUnambiguousOrder ? 0.75F : 1.0F;
      int maxCapacityForArrayBackedSet = forceUnambiguousOrder ? 128 : 256;
      return size <= maxCapacityForArrayBackedSet ? new android.support.v4.util.ArraySet(size) : new HashSet(size, loadFactor);
   }

   @Deprecated
   public static void commitWorldReadable(Context context, SharedPreferences.Editor editor, String s) {
      File file = new File(context.getApplicationInfo().dataDir, "shared_prefs");
      File parentFile = file.getParentFile();
      if (parentFile != null) {
         // Makes the data directory and shared_prefs traversable by all users. The commit runs
         // before setReadable so the preference file exists when its permission is changed. A null
         // name targets "null.xml".
         parentFile.setExecutable(true, false);
      }
      file.setExecutable(true, false);
      editor.commit();
      new File(file, String.valueOf(s).concat(".xml")).setReadable(true, false);
   }

   public static MessageDigest getMessageDigest(String algorithm) {
      // Makes two attempts and returns null if neither produces an instance, so callers must
      // handle null.
      for (int i = 0; i < 2; i++) {
         try {
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            if (instance != null) {
               return instance;
            }
         } catch (NoSuchAlgorithmException e) {
         }
      }
      return null;
   }

   // 32-bit MurmurHash3 (seed 0) of the UTF-8 bytes
   public static int murmurHash3(String s) {
      byte[] bytes;
      try {
         bytes = s.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
         bytes = s.getBytes();
      }
      int tail = 0;
      int length = bytes.length;
      // roundedEnd is the length rounded down to a multiple of 4. For example, 7 bytes give one
      // full block at 0 through 3 and a 3-byte tail.
      int roundedEnd = (length & ~3) + 0;
      int hash = 0;
      for (int i = 0; i < roundedEnd; i += 4) {
         // The top byte is left unmasked because shifting it left by 24 pushes its sign-extension
         // bits out of the int.
         int block = (bytes[i] & 0xff | (bytes[i + 1] & 0xff) << 8 | (bytes[i + 2] & 0xff) << 16
               | bytes[i + 3] << 24) * -862048943;
         int mixed = hash ^ (block << 15 | block >>> 17) * 461845907;
         hash = (mixed >>> 19 | mixed << 13) * 5 - 430675100;
      }
      // The cases fall through deliberately, so a 3-byte tail also collects the bytes from cases 2
      // and 1 before the single mix.
      switch (length & 3) {
         case 3:
            tail = (bytes[roundedEnd + 2] & 0xff) << 16;
         case 2:
            tail |= (bytes[roundedEnd + 1] & 0xff) << 8;
         case 1:
            {
               int block = (tail | bytes[roundedEnd] & 0xff) * -862048943;
               hash ^= (block >>> 17 | block << 15) * 461845907;
               break;
            }
         default:
            break;
      }
      // The length is mixed in before the final avalanche steps. An empty string gives 0, since
      // every step keeps 0 at 0.
      int value = hash ^ length;
      int mixed = (value ^ value >>> 16) * -2048144789;
      int result = (mixed ^ mixed >>> 13) * -1028477387;
      return result ^ result >>> 16;
   }

   public static int getAbsoluteGravity(int gravity, int layoutDirection) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
         return Gravity.getAbsoluteGravity(gravity, layoutDirection);
      }
      // Below JELLY_BEAN_MR1, layoutDirection is ignored and the gravity is only masked with a
      // constant.
      return gravity & -8388609;
   }

   /**
    * Starts an object with header id 20293 and returns the payload start. Pass that start to
    * endObjectHeader(Parcel, int) once all fields are written.
    */
   public static int beginObjectHeader(Parcel parcel) {
      return beginVariableField(parcel, 20293);
   }

   public String a() {
      return this.n;
   }

   /**
    * Each call records one key's result and counts down the outstanding total. When remaining reaches 0,
    * the completion settles once. If any result's b() returned false, it completes with an exception
    * carrying every result; otherwise it completes with the messages.
    */
   public void onResult(ae key, b_2 result, String message) {
      this.results.put(key, result);
      this.messages.put(key, message);
      // Every call decrements, even for a key that was already reported, so remaining counts calls
      // rather than distinct keys. Calls after it reaches 0 push it negative and never settle the
      // completion again.
      --this.remaining;
      if(!result.b()) {
         this.anyFailed = true;
      }

      if(this.remaining == 0) {
         if(this.anyFailed) {
            com.google.android.gms.common.api.n exception = new com.google.android.gms.common.api.n(this.results);
            this.completion.a(exception);
         } else {
            this.completion.a(this.messages);
         }
      }
   }

   /**
    * Returns null when the service refuses the connection or throws RemoteException.
    */
   public k newSession(a_2 caller) {
      // The connection instance handed to the service is the same one stored in the returned
      // session.
      b connection = new b(this, null);
      try {
         if (!this.service.a(connection)) {
            return null;
         }
      } catch (RemoteException e) {
         return null;
      }
      return new k(this.service, connection, this.componentName);
   }

   public boolean warmup(long timeout) {
      try {
         // A RemoteException is reported as false, which cannot be told apart from the service
         // declining.
         return this.service.a(timeout);
      } catch (RemoteException e) {
         return false;
      }
   }

   public void b() {
      this.o = null;
   }

   public Set getResultKeys() {
      // The returned key view is backed by the map and reflects later onResult calls.
      return this.results.keySet();
   }

   public Bundle o() {
      return this.A;
   }

   private static boolean isInstalledVersion(Context context, String packageName, String versionName) {
      try {
         // Both conditions must hold: the package reports a non-empty gid array, and its installed
         // versionName equals the given one. Not-found is logged and gives false, while a null
         // versionName throws NullPointerException to the caller.
         if (context.getPackageManager().getPackageGids(packageName).length > 0 && versionName.equals(context.getPackageManager().getPackageInfo(packageName, 0).versionName)) {
            return true;
         }
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      return false;
   }

   public static boolean isArchiveInstalled(Context context, String archivePath) {
      try {
         // An unreadable archive yields null package info, and the resulting exception, like any
         // other, is logged and turned into false.
         PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(archivePath, PackageManager.GET_ACTIVITIES);
         return isInstalledVersion(context, pi.packageName, pi.versionName);
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   // Parses the output of "top": rows after the header line containing "PID"
   public static ArrayList parseTopProcesses(String processList) {
      ArrayList arrayList = new ArrayList();

      boolean headerFound = false;
      for (String s : processList.split("[\n]+")) {
         // Every line containing "PID" sets the flag, and data rows are read only after the first
         // such line, so banner lines before the header are skipped.
         if (s.indexOf("PID") == -1) {
            if (!headerFound) {
               continue;
            }
            String[] cols = s.trim().split("[ ]+");
            // Only rows of exactly 10 space-separated columns with CPU other than "0%" are kept.
            // For example, "812 1 3% S 40 900000K 52000K fg u0_a12 com.example" gives name
            // "com.example", CPU "3%" and memory 52000.
            if (cols.length == 10 && !"0%".equals(cols[2])) {
               ProcessInfo processInfo = new ProcessInfo();
               processInfo.setName(cols[9]);
               if (!(cols[6] == null || "".equals(cols[6]))) {
                  int len = cols[6].trim().length();
                  // The last character, a unit suffix such as K, is removed before parsing. A
                  // value that still fails to parse is logged and stored as 0.
                  String memoryText = cols[6].trim().substring(0, len - 1);
                  int memory;
                  try {
                     memory = Integer.parseInt(memoryText);
                  } catch (NumberFormatException e) {
                     e.printStackTrace();
                     memory = 0;
                  }
                  processInfo.setMemory(memory);
               }
               if (!(cols[2] == null || "".equals(cols[2]))) {
                  processInfo.setCpuUsage(cols[2]);
               }
               if (!(cols[0] == null || "".equals(cols[0]))) {
                  try {
                     Integer.parseInt(cols[0].trim());
                  } catch (NumberFormatException e) {
                     e.printStackTrace();
                  }
               }
               arrayList.add(processInfo);
            }
         } else {
            headerFound = true;
         }
      }
      return arrayList;
   }

   public static boolean remountSystemWritable(Context context) {
      // The device comes from getSystemMountDevice and may be empty, in which case the remount
      // command has no device argument. The result is judged by probing /system/app for write
      // access rather than by the command output.
      runAsRoot(context, "mount -o rw,remount " + getSystemMountDevice() + " /system");
      if (!new File("/system/app").canWrite()) {
         // Falls back to opening up /system/app's permissions, then checks write access again.
         runAsRoot(context, "chmod 0777 /system/app");
         if (!new File("/system/app").canWrite()) {
            return false;
         }
         return true;
      }
      return true;
   }

   public static synchronized boolean disablePackage(Context context, String packageName) {
      synchronized(a_2.class) {
         StringBuilder cmdBuilder;
         boolean disabled = false;
         String result = "";
         // A null context or an empty name returns false without running anything. Success is
         // judged only by the word "disabled" appearing in the command output.
         if (context != null && !TextUtils.isEmpty(packageName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
               cmdBuilder = new StringBuilder("pm disable-user ");
               cmdBuilder.append(shellQuote(packageName));
            } else {
               cmdBuilder = new StringBuilder("pm disable ");
               cmdBuilder.append(shellQuote(packageName));
            }

            result = runAsRoot(context, cmdBuilder.toString());
            if (result != null && result.contains("disabled")) {
               disabled = true;
            }

            return disabled;
         } else {
            return false;
         }
      }
   }

   public static synchronized List listEnabledSystemPackages(Context context) {
      List enabledPackages;

      List parsePackageList = parseSystemPackages(context, runAsRoot(context, "pm list package -e"));
      // When the -e listing yields nothing usable, each system package's enabled setting is
      // checked instead. The fallback may return null.
      if (isNullOrEmpty(parsePackageList)) {
         enabledPackages = checkEnabledSystemPackages(context);
      } else {
         enabledPackages = parsePackageList;
      }
      return enabledPackages;
   }

   private static synchronized List checkEnabledSystemPackages(Context context) {
      List arrayList;
      synchronized (a_2.class) {
         List parsePackageList = parseSystemPackages(context, runAsRoot(context, "pm list package"));
         if (isNullOrEmpty(parsePackageList)) {
            arrayList = null;
         } else {
            List enabledPackages = new ArrayList();
            PackageManager packageManager = context.getPackageManager();
            Iterator it = parsePackageList.iterator();
            while (it.hasNext()) {
               String str = (String) it.next();
               int applicationEnabledSetting = packageManager.getApplicationEnabledSetting(str);
               // Any setting other than DISABLED and DISABLED_USER, including default, counts as
               // enabled.
               if (!(applicationEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || applicationEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
                  enabledPackages.add(str);
               }
            }
            // An empty result becomes null, so callers of both listings must check for null rather
            // than for an empty list.
            if (isNullOrEmpty(enabledPackages)) {
               arrayList = null;
            } else {
               arrayList = enabledPackages;
            }
         }
      }
      return arrayList;
   }

   public static synchronized List listDisabledSystemPackages(Context context) {
      List disabledPackagesFiltered;
      synchronized (a_2.class) {
         List parsePackageList = parseSystemPackages(context, runAsRoot(context, "pm list package -d"));
         if (isNullOrEmpty(parsePackageList)) {
            // As with the enabled listing, the fallback runs when the -d output yields nothing
            // usable, and null is a possible result.
            parsePackageList = checkDisabledSystemPackages(context);
         }
         disabledPackagesFiltered = parsePackageList;
      }
      return disabledPackagesFiltered;
   }

   private static synchronized List checkDisabledSystemPackages(Context context) {
      List arrayList;
      synchronized (a_2.class) {
         List parsePackageList = parseSystemPackages(context, runAsRoot(context, "pm list package"));
         if (isNullOrEmpty(parsePackageList)) {
            arrayList = null;
         } else {
            List disabledPackages = new ArrayList();
            PackageManager packageManager = context.getPackageManager();
            Iterator it = parsePackageList.iterator();
            while (it.hasNext()) {
               String str = (String) it.next();
               int applicationEnabledSetting = packageManager.getApplicationEnabledSetting(str);
               // Only the DISABLED and DISABLED_USER states count as disabled, the exact
               // complement of the enabled check.
               if (applicationEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || applicationEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                  disabledPackages.add(str);
               }
            }
            if (isNullOrEmpty(disabledPackages)) {
               arrayList = null;
            } else {
               arrayList = disabledPackages;
            }
         }
      }
      return arrayList;
   }

   public static synchronized boolean enablePackage(Context context, String packageName) {
      if (context != null && !TextUtils.isEmpty(packageName)) {
         String result = runAsRoot(context, "pm enable " + shellQuote(packageName));
         // Success requires the word "enabled" in the command output; a null output or a failed
         // shell setup gives false.
         return result != null && result.contains("enabled");
      }
      return false;
   }

   public static synchronized boolean deletePackageFiles(Context context, String packageName) {
      if (context == null || TextUtils.isEmpty(packageName)) {
         return false;
      }
      String systemPath = "/system/app/" + packageName + ".apk";
      String odexPath = "/system/app/" + packageName + ".odex";
      try {
         // The guessed /system/app paths are replaced by the installed sourceDir when the package
         // is known. The odex path comes from replacing ".apk", so "/system/app/Foo/Foo.apk" gives
         // "/system/app/Foo/Foo.odex".
         systemPath = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).sourceDir.toString().trim();
         odexPath = systemPath.replace(".apk", ".odex");
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }
      File systemFile = new File(systemPath);
      File odexFile = new File(odexPath);
      File dataFile = new File("/data/data/" + packageName);
      // Each existence check runs as the app before the root removal. The method returns true once
      // its arguments are valid, whatever the rm commands report.
      if (systemFile.exists()) {
         runAsRoot(context, "rm " + shellQuote(systemFile.toString()));
      }
      if (odexFile.exists()) {
         runAsRoot(context, "rm " + shellQuote(odexFile.toString()));
      }
      if (dataFile.exists()) {
         runAsRoot(context, "rm -r " + shellQuote(dataFile.toString()));
      }
      return true;
   }

   /**
    * Wraps the value in single quotes and rewrites each embedded quote as '\'' so the shell reads
    * one literal word. For example, it's becomes 'it'\''s'.
    */
   private static String shellQuote(String value) {
      return "'" + value.replace("'", "'\\''") + "'";
   }

   public static boolean deletePath(String path) {
      boolean flag = false;
      try {
         // Contents are removed first so that deleting the directory can succeed. The result is
         // true whenever the path still existed after clearing, even if the final delete fails. An
         // exception is logged and gives false.
         deleteDirectoryContents(path);
         File file = new File(path);
         if (file.exists()) {
            file.delete();
            flag = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return flag;
   }

   public static boolean makeDirectory(String path) {
      File file = new File(path);
      // An existing path, whether file or directory, counts as success. mkdir does not create
      // missing parents, so a missing parent gives false.
      if (!file.exists()) {
         try {
            return file.mkdir();
         } catch (Exception e) {
            return false;
         }
      }
      return true;
   }

   /**
    * Files are deleted directly. Subdirectories are emptied recursively and then removed via deletePath. An
    * unlistable directory is just deleted.
    */
   private static void deleteDirectoryContents(String path) {
      File dir = new File(path);
      if (!dir.exists()) {
         return;
      }
      if (dir.isFile()) {
         dir.delete();
         return;
      }
      if (dir.isDirectory()) {
         String[] list = dir.list();
         if (list == null) {
            dir.delete();
            return;
         }
         int i = 0;
         while (i < list.length) {
            File file;
            // The separator check avoids a doubled slash when path already ends with one.
            if (path.endsWith(File.separator)) {
               file = new File(path + list[i]);
            } else {
               file = new File(path + File.separator + list[i]);
            }
            if (file.isFile()) {
               file.delete();
            }
            if (file.isDirectory()) {
               // The subdirectory is emptied here and then removed through deletePath, which
               // clears it once more before deleting it.
               deleteDirectoryContents(path + "/" + list[i]);
               deletePath(path + "/" + list[i]);
            }
            i++;
        }
      }
   }

   // Copies an asset into the app's files directory unless it is already there
   public static String copyAsset(Context context, String assetName) {
      File target = context.getFileStreamPath(assetName);
      if (target == null) {
         return null;
      }
      // An existing file is returned as is without comparing its contents with the asset, so a
      // changed asset is not copied again.
      if (target.exists() && target.isFile()) {
         return target.getAbsolutePath();
      }
      InputStream input = null;
      FileOutputStream output = null;
      try {
         input = context.getAssets().open(assetName);
         output = new FileOutputStream(context.getFileStreamPath(assetName));
         byte[] buffer = new byte[4096];
         while (true) {
            int read = input.read(buffer);
            if (read == -1) {
               break;
            }
            output.write(buffer, 0, read);
         }
         output.flush();
         return target.getAbsolutePath();
      } catch (IOException e) {
         e.printStackTrace();
         // A partial copy is not kept, so the next call copies again.
         target.delete();
         return null;
      } finally {
         if (output != null) {
            try {
               output.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         if (input != null) {
            try {
               input.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   public static ArrayList getStoragePaths(Context context) {
      ArrayList arrayList = new ArrayList();
      BufferedReader input = null;
      String currentLine;

      try {
         // On API 14 and above every volume path comes from StorageManager.getVolumePaths through
         // reflection; older releases add only the primary external storage directory.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Object storageManager = context.getSystemService(Context.STORAGE_SERVICE);
            String[] paths = (String[]) Class.forName("android.os.storage.StorageManager")
                  .getMethod("getVolumePaths").invoke(storageManager);
            for (String s : paths) {
               arrayList.add(s);
            }
         } else {
            String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
            if (!TextUtils.isEmpty(externalStoragePath)) {
               arrayList.add(externalStoragePath);
            }
         }
         currentLine = "";
         input = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/mounts"))));
         // Every line is read up to the end of the file
         do {
            try {
               currentLine = input.readLine();
               // Mount lines with uid=1000 and gid=1015 that do not mention asec contribute their
               // second field, the mount point, unless it is already listed. For example,
               // "/dev/block/vold/179:1 /mnt/sdcard2 vfat rw,uid=1000,gid=1015 0 0" adds
               // "/mnt/sdcard2".
               if (currentLine != null && currentLine.contains("uid=1000") && currentLine.contains("gid=1015") && !currentLine.contains("asec") && currentLine.contains(" ")) {
                  String[] split = currentLine.split(" ");
                  if (split.length >= 4 && !arrayList.contains(split[1])) {
                     // currentLine is reused to hold the mount point, which is non-null, so the
                     // loop still ends only at end of file.
                     currentLine = split[1];
                     arrayList.add(currentLine);
                  }
               }
            } catch (IOException e) {
               e.printStackTrace();
            }
         } while (currentLine != null);
      } catch (SecurityException e) {
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (input != null) {
            try {
               input.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      return arrayList;
   }

   private static String getSystemMountDevice() {
      String line = "";
      try (BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"))) {
         // Only the first line of /proc/mounts is examined. If it contains "/system", the text
         // before its first space is returned; for example, "/dev/block/mmcblk0p9 /system ext4 ro
         // 0 0" gives "/dev/block/mmcblk0p9". Otherwise the result is "".
         line = reader.readLine();
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
      if (line == null || line.equals("")) {
         return "";
      }
      String trimmed = line.trim();
      if (!trimmed.contains("/system")) {
         return "";
      }
      for (int i = 0; i < trimmed.length(); i++) {
         if (trimmed.charAt(i) == ' ') {
            return trimmed.substring(0, i);
         }
      }
      return "";
   }

   private static String runAsRoot(Context context, String cmd) {
      String str = "";
      ConfigHolder configHolder = null;
      try {
         configHolder = ConfigHolder.getInstance();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (TimeoutException e) {
         e.printStackTrace();
      } catch (ShellException e) {
         e.printStackTrace();
      }
      // If the shell configuration cannot be obtained, the command is not run and "" is returned.
      // Callers that look for words in the output then treat this as failure.
      return configHolder != null ? new ShellCommand(cmd).execute(configHolder) : str;
   }

   // Returns the PATH directory that holds the executable, else null
   public static String findBinaryDir(String name) {
      String pathEnv = System.getenv("PATH");
      if (pathEnv != null && !"".equals(pathEnv)) {
         // PATH entries are tried in order, and the first directory holding a regular file with
         // that name wins.
         for (String dir : pathEnv.split(":")) {
            if (new File(dir, name).isFile()) {
               return dir;
            }
         }
      }
      return null;
   }

   // Keeps the system packages (FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP) listed by "pm list package"
   private static List parseSystemPackages(Context context, String str) {
      // An empty output gives null. Otherwise a list comes back, possibly empty, which callers
      // treat like null through isNullOrEmpty.
      if (TextUtils.isEmpty(str)) {
         return null;
      }
      String[] split = str.split("\n");
      List arrayList = new ArrayList();
      if (!(split == null || split.length <= 0)) {
         Pattern compile = Pattern.compile("package:");
         for (String line : split) {
            Matcher matcher = compile.matcher(line);
            if (matcher.find()) {
               // Every "package:" occurrence is stripped from the line. The app's own package,
               // names PackageManager no longer knows and other failures are skipped with a log
               // entry.
               String packageName = matcher.replaceAll("");
               if (!(TextUtils.isEmpty(packageName) || TextUtils.equals(packageName, context.getPackageName()))) {
                  try {
                     ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                     boolean isSys = false;
                     if (!((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)) {
                        isSys = true;
                     }
                     if (isSys) {
                        arrayList.add(packageName);
                     }
                  } catch (PackageManager.NameNotFoundException e) {
                     e.printStackTrace();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         }
      }
      return arrayList;
   }

   public static String getCustomTabsPackage(Context context) {
      if (customTabsPackage != null) {
         return customTabsPackage;
      }
      PackageManager packageManager = context.getPackageManager();
      // Candidates are apps that handle a web VIEW intent and also resolve the custom tabs service
      // action.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
      ResolveInfo resolveActivity = packageManager.resolveActivity(intent, 0);
      String defaultPackage = null;
      if (resolveActivity != null) {
         defaultPackage = resolveActivity.activityInfo.packageName;
      }
      List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
      List arrayList = new ArrayList();
      for (ResolveInfo resolveInfo : queryIntentActivities) {
         Intent serviceIntent = new Intent();
         serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
         serviceIntent.setPackage(resolveInfo.activityInfo.packageName);
         if (packageManager.resolveService(serviceIntent, 0) != null) {
            arrayList.add(resolveInfo.activityInfo.packageName);
         }
      }
      // One candidate is taken directly. With several, the default handler wins if it is a
      // candidate and no specialized handler exists; after that a fixed order of known browser
      // package names applies. If none of these matches, the answer stays null and is not cached.
      if (arrayList.isEmpty()) {
         customTabsPackage = null;
      } else if (arrayList.size() == 1) {
         customTabsPackage = (String) arrayList.get(0);
      } else if (!TextUtils.isEmpty(defaultPackage) && !hasSpecializedHandler(context, intent) && arrayList.contains(defaultPackage)) {
         customTabsPackage = defaultPackage;
      } else if (arrayList.contains("com.android.chrome")) {
         customTabsPackage = "com.android.chrome";
      } else if (arrayList.contains("com.chrome.beta")) {
         customTabsPackage = "com.chrome.beta";
      } else if (arrayList.contains("com.chrome.dev")) {
         customTabsPackage = "com.chrome.dev";
      } else if (arrayList.contains("com.google.android.apps.chrome")) {
         customTabsPackage = "com.google.android.apps.chrome";
      }
      return customTabsPackage;
   }

   /**
    * A handler counts as specialized when its filter, fetched with GET_RESOLVED_FILTER, names
    * both data authorities and data paths. A RuntimeException from the lookup gives false.
    */
   private static boolean hasSpecializedHandler(Context context, Intent intent) {
      try {
         List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
         if (queryIntentActivities == null) {
            return false;
         }
         if (queryIntentActivities.size() == 0) {
            return false;
         }
         for (ResolveInfo resolveInfo : queryIntentActivities) {
            IntentFilter intentFilter = resolveInfo.filter;
            // Returns at the first handler whose filter names both authorities and paths.
            if (intentFilter != null && intentFilter.countDataAuthorities() != 0 && intentFilter.countDataPaths() != 0 && resolveInfo.activityInfo != null) {
               return true;
            }
         }
      } catch (RuntimeException e) {
         Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers");
      }
      return false;
   }
}
