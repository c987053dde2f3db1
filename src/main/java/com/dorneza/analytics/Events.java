/*
 * Holds only the Event contract; each predefined event supplies its own category and action
 * strings.
 */
package com.dorneza.analytics;

/**
 * Predefined events, sent through AnalyticsTracker.trackPredefinedEvent with their category and
 * action.
 */
public final class Events {

    public interface Event {
        String getCategory();

        String getAction();
    }

    private Events() {
    }
}
