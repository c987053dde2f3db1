// Stand-in for the onboarding SDK's overlay permission check (outside code, not served).
package com.taltatix.onboarding_sdk.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps; always allowed before Android 6.
 */
public class OverlayPermission {

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
