/*
 * Result type extending r that exposes the AppDetails it carries; InstantAppsClient maps results
 * through this getter.
 */
package app.instant;

public interface AppDetailsResult extends com.google.android.gms.common.api.r {
   AppDetails getAppDetails();
}
