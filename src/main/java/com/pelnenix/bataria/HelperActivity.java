package com.pelnenix.bataria;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

/**
 * Only cancels the power-save notification, then finishes. Any failure is logged to Crashlytics and
 * not rethrown.
 */
public class HelperActivity extends Activity {
    /**
     * Must equal the id the notification was posted with, or cancel has no effect.
     */
    public static final int NOTIFICATION_ID_POWER_SAVE_ON = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(NOTIFICATION_ID_POWER_SAVE_ON);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        finish();
    }
}
