/*
 * Lists the side menu's navigation actions; the screen name comes from the inherited
 * getScreenName.
 */
package com.pelnenix.bataria.utils.analytics;

/**
 * Event Identification of Side Menu
 */
public class SideMenu extends AnalyticsScreenBase {
    public enum SideMenuEvent{
        Navigate_GeneralSettings,
        Navigate_Tips,
        Navigate_Rate,
        Navigate_Share,
        Navigate_Theme;
    }
}
