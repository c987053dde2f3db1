/*
 * Ties each activity's lifecycle to the shared tracker and reports launch properties on every
 * resume; initAnalytics and UserPropertyReporter.init must have run before any subclass is
 * created.
 */
package com.dorneza.analytics;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsApplication.getTracker().startTracking(this);
    }

    @Override
    protected void onDestroy() {
        AnalyticsApplication.getTracker().stopTracking(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserPropertyReporter.reportLaunch();
    }
}
