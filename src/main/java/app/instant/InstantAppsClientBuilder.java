package app.instant;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.v0;
import com.google.android.gms.internal.S8;

/**
 * b_2 subclass whose a method returns a new S8 built from the context, the looper and the two
 * connection listeners it receives.
 */
final class InstantAppsClientBuilder extends com.google.android.gms.common.api.a_2.b_2 {
   @Override
   public final com.google.android.gms.common.api.a_2.f_2 a(Context context, Looper looper, v0 clientSettings, Object optionsObject,
         com.google.android.gms.common.api.j_2.b_2 connectionCallbacks, com.google.android.gms.common.api.j_2.c_2 connectionFailedListener) {
      return new S8(context, looper, connectionCallbacks, connectionFailedListener);
   }
}
