/*
 * Immutable value built by ScreenTracker.getScreenInfo; all three fields are set once in the
 * constructor and only read after that.
 */
package com.dorneza.analytics.screens;

/**
 * What is known about a screen when an event happens on it: its name, how many times it was
 * shown (as text) and the app version.
 */
public class ScreenInfo {
    private final String eventName;
    /**
     * For example "3" after three recordScreen calls for that screen, or "0" for one never
     * recorded.
     */
    private final String additionalTag;
    private final String appVersion;

    public ScreenInfo(String eventName, String additionalTag, String appVersion) {
        this.eventName = eventName;
        this.additionalTag = additionalTag;
        this.appVersion = appVersion;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAdditionalTag() {
        return additionalTag;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
