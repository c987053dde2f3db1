// Stand-in for the onboarding SDK's accessibility request screen (outside code, not served).
package com.taltatix.onboarding_sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.kit.callbacks.OnboardingCallback;
import core.kit.onboarding.Onboarding;

/**
 * Asks the user to turn on the app's accessibility service. Enable hands over to the callback,
 * which shows its hint; when the screen comes back with the service on, or on Skip (when the
 * callback allows skipping), the main screen opens.
 */
public class ActivityRequestAccessibility extends AppCompatActivity {

    private OnboardingCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = Onboarding.getScreenListener();

        LinearLayout root = new LinearLayout(this);
        root.setId(id("lolinAccessibilityRequestRootView"));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(24);
        int extra = callback.getExtraPaddingResId() != 0
                ? getResources().getDimensionPixelSize(callback.getExtraPaddingResId()) : 0;
        root.setPadding(pad, pad, pad, pad + extra);

        if (callback.getAccessibilityImageResId() != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(callback.getAccessibilityImageResId());
            image.setAdjustViewBounds(true);
            root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1f));
        }

        TextView title = new TextView(this);
        title.setId(id("textViewAccessibilityRequestTitle"));
        title.setText("Turn on accessibility");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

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
                goOn();
            }
        });
        root.addView(skip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        callback.onActivityCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callback.onActivityResumed(this);
        // The callback may already have moved on and finished this screen.
        if (!isFinishing() && callback.isAccessibilityEnabled()) {
            goOn();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        callback.onActivityPaused(this);
    }

    @Override
    protected void onDestroy() {
        callback.onActivityDestroyed(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        callback.onDeviceBack(this);
        super.onBackPressed();
    }

    private void goOn() {
        startActivity(new Intent(this, callback.getMainActivityClass()));
        finish();
    }

    /** Ids of the app's resources, so the app's styling finds these views. */
    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
