// Stand-in for the onboarding SDK's overlay permission popup helper (outside code, not served).
package com.taltatix.onboarding_sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The overlay permission prompt shown on each request (not once only); a prompt with the same key
 * that is still on screen is not shown twice.
 */
public class OverlayPermissionHelper {

    private static final Map<String, AlertDialog> showing = new HashMap<>();

    public static boolean hasPermission(Context context) {
        return OverlayPermission.canDrawOverlays(context);
    }

    public static void showPermissionPopup(Activity activity, int layoutRes, final String key) {
        AlertDialog current = showing.get(key);
        if (current != null && current.isShowing()) {
            return;
        }
        AlertDialog dialog = PermissionPrompt.createDialog(activity, layoutRes);
        showing.put(key, dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showing.remove(key);
            }
        });
        dialog.show();
    }
}
