// Stand-in for the onboarding SDK's draw-over-other-apps request screen (outside code, not served).
package com.taltatix.onboarding_sdk.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.taltatix.onboarding_sdk.permission.OverlayPermission;

import core.kit.onboarding.Onboarding;

/**
 * Asks for the draw-over-other-apps permission. Enable tells the callback and opens the system
 * page for it (after a short explanation when the callback asks for one); when the screen comes
 * back with the permission granted, or on Skip (when the callback allows skipping), the main screen
 * opens.
 */
public class ActivityRequestDrawOverOtherApps extends OnboardingScreen {

    private static final int REQUEST_DRAW_OVER = 1;
    private static final String DESCRIPTION = "Showing over other apps lets the app guide you while you are in another app.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = column("", callback.getDrawOverImageResId(), "",
                "Allow showing over other apps");

        TextView description = new TextView(this);
        description.setText(DESCRIPTION);
        description.setGravity(Gravity.CENTER);
        description.setPadding(0, dp(8), 0, dp(8));
        root.addView(description);

        Button enable = new Button(this);
        enable.setText("Enable");
        enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDrawOverEnableClicked();
                if (callback.shouldShowRationale(ActivityRequestDrawOverOtherApps.this, REQUEST_DRAW_OVER)) {
                    new AlertDialog.Builder(ActivityRequestDrawOverOtherApps.this)
                            .setMessage(DESCRIPTION)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openSettings();
                                }
                            })
                            .show();
                } else {
                    openSettings();
                }
            }
        });
        root.addView(enable, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button skip = new Button(this);
        skip.setText("Skip");
        skip.setVisibility(callback.isSkipAllowed() ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain();
            }
        });
        root.addView(skip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        callback.onActivityCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFinishing() && OverlayPermission.canDrawOverlays(this)) {
            openMain();
        }
    }

    private void openSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Onboarding.reportError(e);
        }
    }
}
