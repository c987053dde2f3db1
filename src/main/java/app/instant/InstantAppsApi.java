package app.instant;

import android.content.Intent;

import c.c.b.b.r.h_2;

/**
 * Declares four intent extra keys and three operations: a support check, a launch that returns a
 * LaunchResult, and an app details lookup that returns h_2.
 */
public interface InstantAppsApi {
   /**
    * As interface fields these constants are implicitly public, static and final.
    */
   String EXTRA_IS_REFERRER_TRUSTED = "com.google.android.gms.instantapps.IS_REFERRER_TRUSTED";
   String EXTRA_TRUSTED_REFERRER_PKG = "com.google.android.gms.instantapps.TRUSTED_REFERRER_PKG";
   String EXTRA_IS_USER_CONFIRMED_LAUNCH = "com.google.android.gms.instantapps.IS_USER_CONFIRMED_LAUNCH";
   String EXTRA_DO_NOT_LAUNCH_INSTANT_APP = "com.google.android.gms.instantapps.DO_NOT_LAUNCH_INSTANT_APP";

   boolean isSupported();

   LaunchResult launchInstantApp(String packageName, Intent intent);

   h_2<AppDetails> getAppDetails(String packageName);
}
