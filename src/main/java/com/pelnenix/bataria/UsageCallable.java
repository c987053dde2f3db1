package com.pelnenix.bataria;

import android.content.Context;

import java.util.concurrent.Callable;

public final class UsageCallable<V> implements Callable {
   private BatteryUsageReader reader;
   private Context context;
   private long start;
   private long end;

   @Override
   public final Object call() {
      return BatteryUsageReader.collectUsage(this.reader, this.context, this.start, this.end);
   }

   public UsageCallable(BatteryUsageReader reader, Context context, long start, long end) {
      super();
      this.reader = reader;
      this.context = context;
      this.start = start;
      this.end = end;
   }
}
