/*
 * Identifies the DroidMonitor screen by its simple class name. It extends AnalyticsEvent directly
 * rather than AnalyticsScreenBase, so it declares its own back actions with its own names.
 */
package com.pelnenix.bataria.utils.analytics;

import events.AnalyticsEvent;

/**
 * Event identification for DroidMonitor screen
 */
@SuppressWarnings("unused")
public class DroidMonitor extends AnalyticsEvent {
    @Override
    public String getScreenName() {
        return DroidMonitor.class.getSimpleName();
    }

    public enum DroidMonitorEvent{
        Droid_Monitor_Open,
        Stop_App_Click_Accessibility,
        Stop_App_Click_App_Info,
        ActionBar_Back_Click,
        Device_Back_click
    }
}
