// Stand-in for the maker's tracking SDK's Google Analytics provider (outside code, not served). Records what it is given; sends nothing.
package com.dorneza.tracking.mobile.core.google;

import com.dorneza.tracking.mobile.core.api.BaseAnalytics;

public class GoogleAnalyticsImpl extends BaseAnalytics {
    private static GoogleAnalyticsImpl instance;

    private GoogleAnalyticsImpl() {
    }

    public static synchronized BaseAnalytics getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsImpl();
        }
        return instance;
    }
}
