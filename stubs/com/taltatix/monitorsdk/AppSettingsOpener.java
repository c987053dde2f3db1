// Stand-in for the usage monitor SDK's App-info opener (outside code, not served).
package com.taltatix.monitorsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the system App-info page of a package. */
public class AppSettingsOpener {
    public static void open(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            MonitorSdk.reportException(e);
        }
    }
}
