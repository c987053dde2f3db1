// Stand-in for the maker's tracking SDK's Firebase Analytics provider (outside code, not served). Records what it is given; sends nothing.
package com.extras.firebase;

import com.dorneza.tracking.mobile.core.api.BaseAnalytics;

public class FirebaseAnalyticsImpl extends BaseAnalytics {
    private static FirebaseAnalyticsImpl instance;

    private FirebaseAnalyticsImpl() {
    }

    public static synchronized BaseAnalytics getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsImpl();
        }
        return instance;
    }
}
