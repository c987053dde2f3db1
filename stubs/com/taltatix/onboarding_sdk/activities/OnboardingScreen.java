// Stand-in for the onboarding SDK's screens (outside code, not served): what its four screens share.
package com.taltatix.onboarding_sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
