package com.pelnenix.bataria;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.TypeCastException;
import kotlin.jvm.internal.Intrinsics;

@TargetApi(22)
public final class BatteryUsageReader {
   // Call counters whose parity steers the branches below.
   private static int phase;
   private static int state = 1;
   private static char[] keyChars = {};
   private final StateListener listener = new Guard();
   public final ExecutorService executor = Executors.newFixedThreadPool(1);

   // Groups the usage events between start and end by package name.
   private final TypedValueMap readUsage(Context context, long start, long end) {
      TypedValueMap usage = new TypedValueMap();
      UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(unmaskString(new int[]{},
            "", true).intern());
      if (usageStatsManager != null) {
         int step = state + 103;
         phase = step % 128;
         UsageEvents events;
         if (step % 2 != 0) {
            events = usageStatsManager.queryEvents(start, end);
         } else {
            events = usageStatsManager.queryEvents(start, end);
         }
         while (events.hasNextEvent()) {
            try {
               UsageEvents.Event event = new UsageEvents.Event();
               events.getNextEvent(event);
               String packageName = event.getPackageName();
               EventBatch batch = usage.get(packageName);
               if (batch == null) {
                  AppInfoReader appInfoReader = AppInfoReader.INSTANCE;
                  Intrinsics.checkExpressionValueIsNotNull(packageName, unmaskString(new int[]{}, "", true).intern());
                  StoredRecord appInfo = AppInfoReader.getAppInfo(context, packageName);
                  if (appInfo == null) {
                     throw new TypeCastException(unmaskString(new int[]{},
                           "",
                           false).intern());
                  }
                  batch = new EventBatch(appInfo);
                  usage.put(packageName, batch);
               }
               batch.addRecord(new UsageEventRecord(event));
            } catch (Throwable e) {
               StateListener listener = this.listener;
               unmaskString(new int[]{},
                     "", true)
                     .intern();
               listener.onPause();
               ErrorReporter errorReporter = ErrorReporter.INSTANCE;
               ErrorReporter.reportError(e);
               continue;
            }
            int loopStep = state + 67;
            phase = loopStep % 128;
            if (loopStep % 2 != 0) {}
         }
      }
      return usage;
   }

   private static boolean hasUsageAccess(Context context) {
      AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(unmaskString(new int[]{},
            "", true).intern());
      int mode;
      if (appOpsManager != null) {
         int step = phase + 85;
         state = step % 128;
         int parity = step % 2;
         mode = appOpsManager.checkOpNoThrow(unmaskString(new int[]{},
               "", false)
               .intern(), android.os.Process.myUid(), context.getPackageName());
      } else {
         mode = 1;
      }
      if (mode != AppOpsManager.MODE_ALLOWED) {
         return false;
      }
      int step = phase + 1;
      state = step % 128;
      int parity = step % 2;
      return true;
   }

   // Returns an empty map when usage access has not been granted.
   public static final TypedValueMap collectUsage(BatteryUsageReader reader, Context context, long start, long end) {
      int step = phase + 5;
      state = step % 128;
      int parity = step % 2;
      int zero = 0;
      if (parity == 0) {
         boolean granted = hasUsageAccess(context);
         int flag;
         try {
            flag = granted ? 1 : zero;
         } catch (Throwable e) {
            throw e;
         }
         if (flag == 1) {
            return reader.readUsage(context, start, end);
         }
      } else if (hasUsageAccess(context)) {
         return reader.readUsage(context, start, end);
      }
      TypedValueMap empty = new TypedValueMap();
      int endStep = state + 13;
      phase = endStep % 128;
      int endParity = endStep % 2;
      return empty;
   }

   // Rebuilds a string from the shared character pool using the given offsets and mask.
   public static String unmaskString(int[] params, String mask, boolean reverse) {
      try {
         Object maskData = mask;
         if (mask != null) {
            int step = phase + 95;
            state = step % 128;
            int parity = step % 2;
            maskData = mask.getBytes("");
         }
         byte[] maskBytes = (byte[]) maskData;
         int index = 0;
         int offset = params[0];
         int length = params[1];
         int shift = params[2];
         int rotation = params[3];
         char[] pool = keyChars;
         char[] chars = new char[length];
         System.arraycopy(pool, offset, chars, 0, length);
         char[] unmasked;
         if (maskBytes != null) {
            int step = state + 93;
            phase = step % 128;
            char previous;
            int position;
            if (step % 2 != 0) {
               unmasked = new char[length];
               previous = '\u0001';
               position = 1;
            } else {
               unmasked = new char[length];
               previous = '\0';
               position = 0;
            }
            for (; position < length; position++) {
               if (maskBytes[position] == 1) {
                  unmasked[position] = (char) ((chars[position] << 1) + 1 - previous);
               } else {
                  unmasked[position] = (char) ((chars[position] << 1) - previous);
               }
               previous = unmasked[position];
            }
            int endStep = state + 61;
            phase = endStep % 128;
            int endParity = endStep % 2;
         } else {
            unmasked = chars;
         }
         if (rotation > 0) {
            int step = phase + 105;
            state = step % 128;
            if (step % 2 == 0) {
               char[] copy = new char[length];
               System.arraycopy(unmasked, 1, copy, 1, length);
               System.arraycopy(copy, 1, unmasked, length << rotation, rotation);
               System.arraycopy(copy, rotation, unmasked, 1, length + rotation);
            } else {
               char[] copy = new char[length];
               System.arraycopy(unmasked, 0, copy, 0, length);
               int split = length - rotation;
               System.arraycopy(copy, 0, unmasked, split, rotation);
               System.arraycopy(copy, rotation, unmasked, 0, split);
            }
         }
         char[] result;
         if (reverse) {
            result = new char[length];
            int step = phase + 121;
            state = step % 128;
            int parity = step % 2;
            for (int i = 0; i < length; i++) {
               result[i] = unmasked[length - i - 1];
            }
         } else {
            result = unmasked;
         }
         if (shift > 0) {
            for (; index < length; index++) {
               result[index] -= params[2];
            }
         }
         return new String(result);
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
