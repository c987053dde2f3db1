package com.pelnenix.bataria.utils.analytics;

import app.popup.callback.PositionListener;

/**
 * Event identification listener for color selection in AutoPowerSaving screen
 */
public class AutoPowerSavingListener implements PositionListener {

    /**
     * Screen event identification
     */
    private AutoPowerSaving screen = new AutoPowerSaving();

    @Override
    public void onSelect(int position, int color, int shadePosition, int shadeColor) {
        // Logs the two positions as decimals and the two colours as hex. 1, 0xFF112233, 4,
        // 0xFF445566 give "№1-#112233-№4-#445566".
        AnalyticsLogger.logColorPair(screen.createEvent(AutoPowerSaving.AutoPowerSavingEvent.Last_Selected_Main_Color.name()), position, color, shadePosition, shadeColor);
    }

    @Override
    public void onReady() {
        AnalyticsLogger.logEvent(screen.createEvent(AutoPowerSaving.AutoPowerSavingEvent.Shade_Colors_Shown.name()));
    }

    @Override
    public void onMove(int position, int color) {
        // Color values need an alpha byte of 0x10 or more, or substring(2) in AnalyticsLogger
        // throws.
        AnalyticsLogger.logColor(screen.createEvent(AutoPowerSaving.AutoPowerSavingEvent.Color_Clicked.name()), position, color);
    }

    @Override
    public void onScroll(int position, int color, int shade) {
        AnalyticsLogger.logColorTriple(screen.createEvent(AutoPowerSaving.AutoPowerSavingEvent.Color_Shade_Clicked.name()), position, color, shade);
    }

}
