/*
 * Lists the AutoPowerSaving screen's actions; AutoPowerSavingListener turns four of them into
 * events by passing name() to createEvent.
 */
package com.pelnenix.bataria.utils.analytics;

/**
 * Event identification of AutoPowerSaving screen
 */
public class AutoPowerSaving extends AnalyticsScreenBase {
    public enum AutoPowerSavingEvent{
        Top_Back,
        Device_Back,
        ToggleOn,
        ToggleOff,
        ChangeValue,
        Color_Clicked,
        Shade_Colors_Shown,
        Color_Shade_Clicked,
        Last_Selected_Main_Color;
    }
}
