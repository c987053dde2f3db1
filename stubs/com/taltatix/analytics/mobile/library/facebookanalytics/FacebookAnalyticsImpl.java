// Stand-in for the maker's tracking SDK's Facebook analytics provider (outside code, not served). Records what it is given; sends nothing.
package com.taltatix.analytics.mobile.library.facebookanalytics;

import com.dorneza.tracking.mobile.core.api.BaseAnalytics;

public class FacebookAnalyticsImpl extends BaseAnalytics {
    private static FacebookAnalyticsImpl instance;

    private FacebookAnalyticsImpl() {
    }

    public static synchronized BaseAnalytics getInstance() {
        if (instance == null) {
            instance = new FacebookAnalyticsImpl();
        }
        return instance;
    }
}
