/*
 * Turns each policy dialog callback into an analytics event: the callback picks an
 * UpdatedPolicyEvent constant, and trackEvent builds the event from its name and hands it to
 * AnalyticsLogger.
 */
package com.pelnenix.bataria.battery;

import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.UpdatedPolicy;

import lib.common.ui.policy.PolicyDialogListener;

public class UpdatedPolicyTracker implements PolicyDialogListener {
    /**
     * One instance builds every event this tracker sends.
     */
    private UpdatedPolicy policy = new UpdatedPolicy();

    @Override
    public void onDialogShown() {
        trackEvent(UpdatedPolicy.UpdatedPolicyEvent.Dialog_Was_Shown.name());
    }

    @Override
    public void onPrivacyPolicyFollowed() {
        trackEvent(UpdatedPolicy.UpdatedPolicyEvent.Privacy_Policy_Followed.name());
    }

    @Override
    public void onGotItClicked() {
        trackEvent(UpdatedPolicy.UpdatedPolicyEvent.Got_It_Clicked.name());
    }

    /**
     * Event names come from the enum's name(), e.g. Got_It_Clicked, so renaming a constant changes
     * the logged name.
     */
    private void trackEvent(String eventName) {
        AnalyticsLogger.logEvent(policy.createEvent(eventName));
    }
}
