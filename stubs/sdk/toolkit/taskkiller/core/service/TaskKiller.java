// Stand-in for the task-killer toolkit's service check (outside code, not served).
package sdk.toolkit.taskkiller.core.service;

import android.app.ActivityManager;
import android.content.Context;

import core.kit.general.utils.AccessibilityUtils;

/** Tells whether the app's (accessibility) service runs. */
public class TaskKiller {
    /**
     * True when ActivityManager lists serviceClass among the running services, or when it is an
     * enabled accessibility service (accessibility on and its component in the enabled list).
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return AccessibilityUtils.isServiceEnabled(context, serviceClass);
    }
}
