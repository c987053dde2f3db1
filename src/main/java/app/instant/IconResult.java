package app.instant;

import android.os.ParcelFileDescriptor;

/**
 * Result type extending r that carries the ParcelFileDescriptor returned by
 * InstantAppsClient.getIconDescriptor.
 */
public interface IconResult extends com.google.android.gms.common.api.r {
   ParcelFileDescriptor getFileDescriptor();
}
