package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Identification for analytics on Usage Settings Hint screen
 */
public class UsageSettingsHint extends AnalyticsEvent {
    /**
     * getSimpleName ties the logged screen to this class name, so a rename changes the reported
     * value.
     */
    @Override
    public String getScreenName() {
        return UsageSettingsHint.class.getSimpleName();
    }

    public enum UsageSettingsHintEvent {
        Appeared,
        Back_Pressed,
        Got_It_Clicked
    }
}
