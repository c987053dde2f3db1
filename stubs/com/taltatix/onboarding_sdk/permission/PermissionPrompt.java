// Stand-in for the onboarding SDK's one-time overlay permission prompt (outside code, not served).
package com.taltatix.onboarding_sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;

import core.kit.onboarding.Onboarding;

/**
 * Shows the app's layout in a dialog that asks for the draw-over-other-apps permission. Allow opens
 * the system page for that permission; Not now closes the dialog.
 */
public class PermissionPrompt {

    private static final String PREFS_NAME = "onboarding_sdk_permission_prompt";

    public static boolean hasOverlayPermission(Context context) {
        return OverlayPermission.canDrawOverlays(context);
    }

    /**
     * Shows the prompt at most once per key, ever.
     */
    public static void show(Activity activity, int layoutRes, String key) {
        if (activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false)) {
            return;
        }
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
        createDialog(activity, layoutRes).show();
    }

    /** The prompt dialog, shared with OverlayPermissionHelper. */
    static AlertDialog createDialog(final Activity activity, int layoutRes) {
        return new AlertDialog.Builder(activity)
                .setView(LayoutInflater.from(activity).inflate(layoutRes, null))
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openOverlaySettings(activity);
                    }
                })
                .setNegativeButton("Not now", null)
                .create();
    }

    static void openOverlaySettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Onboarding.reportError(e);
        }
    }
}
