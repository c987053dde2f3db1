// Stand-in for the onboarding SDK's screens (outside code, not served): what its four screens share.
package com.taltatix.onboarding_sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import common.kit.callbacks.OnboardingCallback;
import core.kit.onboarding.Onboarding;

/** Hands each screen's lifecycle and device back to the app's callback. */
abstract class OnboardingScreen extends AppCompatActivity {

    protected OnboardingCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = Onboarding.getScreenListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        callback.onActivityResumed(this);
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

    /**
     * The screen's column: the callback's extra bottom padding, the image (when it has one) and the
     * title. The ids name the app's resources, so the app's styling finds these views.
     */
    protected LinearLayout column(String rootId, int imageResId, String titleId, CharSequence title) {
        LinearLayout root = new LinearLayout(this);
        root.setId(id(rootId));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(24);
        int extra = callback.getExtraPaddingResId() != 0
                ? getResources().getDimensionPixelSize(callback.getExtraPaddingResId()) : 0;
        root.setPadding(pad, pad, pad, pad + extra);

        if (imageResId != 0) {
            ImageView image = new ImageView(this);
            image.setImageResource(imageResId);
            image.setAdjustViewBounds(true);
            root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1f));
        }

        TextView titleView = new TextView(this);
        titleView.setId(id(titleId));
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        return root;
    }

    /** Leaves the onboarding for the app's main screen. */
    protected void openMain() {
        startActivity(new Intent(this, callback.getMainActivityClass()));
        finish();
    }

    /** Ids of the app's resources, so the app's styling finds these views. */
    protected int id(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    protected int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
