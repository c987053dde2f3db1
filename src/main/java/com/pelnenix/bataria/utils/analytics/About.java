package com.pelnenix.bataria.utils.analytics;

/**
 * Identification for analytics (on About screen)
 */
public class About extends AnalyticsScreenBase {
    /**
     * No getScreenName override here or in AnalyticsScreenBase, so AnalyticsEvent supplies the
     * screen name.
     */
    @SuppressWarnings("unused")
    public enum AboutEvent {
        PrivacyPolicy,
        OptOut_Checked,
        Terms,
        RateBtn
    }
}
