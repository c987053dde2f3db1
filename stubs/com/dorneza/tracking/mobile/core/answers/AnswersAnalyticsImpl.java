// Stand-in for the maker's tracking SDK's Answers (Fabric) provider (outside code, not served). Records what it is given; sends nothing.
package com.dorneza.tracking.mobile.core.answers;

import com.dorneza.tracking.mobile.core.api.BaseAnalytics;

public class AnswersAnalyticsImpl extends BaseAnalytics {
    private static AnswersAnalyticsImpl instance;

    private AnswersAnalyticsImpl() {
    }

    public static synchronized BaseAnalytics getInstance() {
        if (instance == null) {
            instance = new AnswersAnalyticsImpl();
        }
        return instance;
    }
}
