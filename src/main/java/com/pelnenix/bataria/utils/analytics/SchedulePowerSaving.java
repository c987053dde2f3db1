package com.pelnenix.bataria.utils.analytics;

/**
 * Event identification of SchedulePowerSaving screen interaction
 */
public class SchedulePowerSaving extends AnalyticsScreenBase {
    /**
     * Same names as in AutoPowerSavingEvent, so name() alone cannot tell the two apart.
     */
    public enum SchedulePowerSavingEvent {
        ToggleOn,
        ToggleOff,
        ChangeValue
    }
}
