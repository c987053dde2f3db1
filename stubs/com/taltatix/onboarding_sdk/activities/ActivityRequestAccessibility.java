// Stand-in for the onboarding SDK's accessibility request screen (outside code, not served).
package com.taltatix.onboarding_sdk.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;



/**
 * Asks the user to turn on the app's accessibility service. Enable hands over to the callback,
 * which shows its hint; when the screen comes back with the service on, or on Skip (when the
 * callback allows skipping), the main screen opens.
 */
public class ActivityRequestAccessibility extends OnboardingScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = column("lolinAccessibilityRequestRootView", callback.getAccessibilityImageResId(), "textViewAccessibilityRequestTitle",
                "Turn on accessibility");

        TextView description = new TextView(this);
        description.setId(id("textViewAccessibilityRequestDescription"));
        description.setText("The app's accessibility service lets it close apps for you in one tap.");
        description.setGravity(Gravity.CENTER);
        description.setPadding(0, dp(8), 0, dp(8));
        root.addView(description);

        Button enable = new Button(this);
        enable.setId(id("buttonEnable"));
        enable.setText("Enable");
        enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onEnableAccessibilityClicked();
            }
        });
        root.addView(enable, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button skip = new Button(this);
        skip.setId(id("buttonSkip"));
        skip.setText("Skip");
        skip.setVisibility(callback.isSkipAllowed() ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSkipAccessibilityClicked();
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
        // The callback may already have moved on and finished this screen.
        if (!isFinishing() && callback.isAccessibilityEnabled()) {
            openMain();
        }
    }
}
