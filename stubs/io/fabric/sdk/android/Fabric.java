// Stand-in for the Fabric kit loader (outside code, not served). Records the kits it is given; starts nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    /**
     * Only logs each kit's class name; the real Fabric.with initializes the kits and returns the
     * Fabric instance.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i(TAG, "with " + kit.getClass().getName());
        }
    }
}
