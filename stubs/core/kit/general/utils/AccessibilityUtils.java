// Stand-in for the general kit's accessibility helper (outside code, not served).
package core.kit.general.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/** Reads the system's accessibility settings. */
public class AccessibilityUtils {
    /** True when accessibility is on and serviceClass (of this app) is among the enabled services. */
    public static boolean isServiceEnabled(Context context, Class<?> serviceClass) {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        ComponentName wanted = new ComponentName(context, serviceClass);
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        for (String name : splitter) {
            if (wanted.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
