/*
 * Requests Android runtime permissions and reports the outcome through a stored callback. Below
 * API 23 it reports granted straight away. Otherwise it calls onGranted at once if every
 * permission is already held, or starts a system request. For a system request, the activity must
 * forward its result to onRequestPermissionsResult before the callback fires. A separate static
 * helper checks the WRITE_SETTINGS permission and can open the settings screen for it.
 */
package com.pelnenix.bataria.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelnenix.bataria.R;

public class RuntimePermissionHelper {

    interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        // Stored before branching, because for a system request the callback is only called later
        // from onRequestPermissionsResult.
        this.callback = callback;

        if (isRuntimePermissionSupported()) {
            requestPermissionsIfNeeded(activity, requestCode, permissions);
        } else {
            this.callback.onGranted();
        }
    }

    private static boolean isRuntimePermissionSupported() {
        // Runtime permissions start at Android 6.0 (API 23).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void requestPermissionsIfNeeded(Activity activity, int requestCode, String[] permissions) {
        boolean hasPermissions = hasPermissions(activity, permissions);

        if (!hasPermissions) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            callback.onGranted();
        }
    }

    /**
     * Holds one callback only. A second request made before the first result arrives replaces it,
     * so the first caller is never notified.
     */
    private PermissionCallback callback;

    /**
     * Stops at the first missing permission. An empty array returns true, because result starts
     * as PERMISSION_GRANTED.
     */
    private boolean hasPermissions(Activity activity, String[] permissions) {
        int result = PackageManager.PERMISSION_GRANTED;

        for (String permission : permissions){
            result = ContextCompat.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                break;
            }
        }

        return result == PackageManager.PERMISSION_GRANTED;
    }

    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        // Empty results mean the request was interrupted, which counts as denied. Otherwise the
        // current permission state is checked again instead of reading grantResults, so granted
        // needs every permission held.
        if (grantResults.length > 0) {
            boolean hasPermissions = hasPermissions(activity, permissions);
            if (hasPermissions) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        } else {
            callback.onDenied();
        }
    }

    public static boolean ensureWriteSettingsPermission(Activity activity, boolean ensureMode) {
        if (!isRuntimePermissionSupported()) {
            return true;
        }

        // Settings.System.canWrite exists from API 23, which the check above ensures.
        boolean hasPermission = Settings.System.canWrite(activity);

        // With ensureMode true, a missing permission opens the system settings screen and returns
        // false. The caller must check again later. With ensureMode false, the method only reports
        // the current state.
        if (ensureMode) {
            if (hasPermission) {
                return true;
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // The result reaches the activity's onActivityResult with request code 1023.
                    activity.startActivityForResult(intent, 1023);
                } catch (Exception e) {
                    // A failure to open settings shows a toast, but only while the activity is not
                    // finishing.
                    if (!activity.isFinishing())
                        Toast.makeText(activity, R.string.battery_info_health_value_unspecified_failure, Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        } else {
            return hasPermission;
        }
    }
}
