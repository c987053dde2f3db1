// Stand-in for the usage monitor SDK's entry point (outside code, not served).
package com.taltatix.monitorsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.taltatix.monitorsdk.callbacks.ExceptionHandler;
import com.taltatix.monitorsdk.callbacks.MonitorCallback;
import com.taltatix.monitorsdk.callbacks.PermissionStyle;
import com.taltatix.monitorsdk.hint.HintResourceProvider;

/** Holds the app's handler, popup style, hint and flow for the process, and opens the monitor screen. */
public class MonitorSdk {
    private static final String TAG = "MonitorSdk";
    static final String EXTRA_THEME_ID = "monitor_sdk_theme_id";

    static ExceptionHandler exceptionHandler;
    static PermissionStyle permissionStyle;
    static HintResourceProvider hintResourceProvider;
    static MonitorCallback permissionFlow;
    /** The theme of the last open(), used when the screen is started another way. */
    static int themeId;

    public static boolean isInitialized() {
        return permissionStyle != null && hintResourceProvider != null && permissionFlow != null;
    }

    public static void setExceptionHandler(ExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public static void setPermissionConfig(PermissionStyle style, HintResourceProvider hint) {
        permissionStyle = style;
        hintResourceProvider = hint;
    }

    public static void setPermissionFlow(MonitorCallback callback) {
        permissionFlow = callback;
    }

    /** Starts BatteryMonitorActivity for a result with requestCode, in the given theme (a style id, 0 = the screen's own). */
    public static void open(Activity activity, int requestCode, int themeId) {
        MonitorSdk.themeId = themeId;
        Intent intent = new Intent(activity, BatteryMonitorActivity.class);
        intent.putExtra(EXTRA_THEME_ID, themeId);
        activity.startActivityForResult(intent, requestCode);
    }

    static void reportException(Exception e) {
        Log.w(TAG, "caught", e);
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }
}
