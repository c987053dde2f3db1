/*
 * Lists the home screen's actions, which the comments group into top bar, main area, bottom bar
 * and navigation sources. Neither Home nor AnalyticsScreenBase overrides getScreenName, so the
 * screen name comes from AnalyticsEvent.
 */
package com.pelnenix.bataria.utils.analytics;

/**
 * Home Events
 */
public class Home extends AnalyticsScreenBase {
    @SuppressWarnings("unused")
    public enum HomeEvent {
        //top
        Top_Wifi,
        Top_Bluetooth,
        Top_Sync,
        Top_Brightness,
        Top_Rotate,
        Top_ScreenTimout,
        Top_Sound,
        Top_Location,
        Top_Networks,
        Top_Haptic,
        Top_MHC,
        Top_MonitorScreen,
        Top_SideMenu,

        //main
        Main_BatteryInfo,
        Main_ProfileSettings,
        Main_PowerSavingOn,
        Main_AutoPowerSaving,
        Main_SchedulePowerSaving,

        //bottom
        Bottom_TaskManager,
        Bottom_DeviceBack,

        //analytics event - user navigation
        Launcher,
        Notification_MonitorScreen,



    }
}
