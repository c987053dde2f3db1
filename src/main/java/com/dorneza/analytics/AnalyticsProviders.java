/*
 * Turns a list of analytics type constants into the matching provider singletons, in the given
 * order, for AnalyticsTracker to fan calls out to.
 */
package com.dorneza.analytics;

import com.dorneza.tracking.mobile.core.answers.AnswersAnalyticsImpl;
import com.dorneza.tracking.mobile.core.api.AnalyticsType;
import com.dorneza.tracking.mobile.core.api.BaseAnalytics;
import com.dorneza.tracking.mobile.core.google.GoogleAnalyticsImpl;
import com.extras.firebase.FirebaseAnalyticsImpl;
import com.taltatix.analytics.mobile.library.facebookanalytics.FacebookAnalyticsImpl;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsProviders {


    public static BaseAnalytics[] toProviders(AnalyticsType... providers) {
        List<BaseAnalytics> impls = new ArrayList<>();
        // A type listed twice yields the same instance twice, so each call reaches it twice;
        // constants not handled by the switch are skipped, and empty input gives an empty array.
        for (AnalyticsType provider : providers) {
            switch (provider) {
                case GOOGLE:
                    impls.add(GoogleAnalyticsImpl.getInstance());
                    break;
                case FACEBOOK:
                    impls.add(FacebookAnalyticsImpl.getInstance());
                    break;
                case ANSWERS:
                    impls.add(AnswersAnalyticsImpl.getInstance());
                    break;
                case FIREBASE:
                    impls.add(FirebaseAnalyticsImpl.getInstance());
                    break;
            }
        }
        return impls.toArray(new BaseAnalytics[impls.size()]);
    }
}
