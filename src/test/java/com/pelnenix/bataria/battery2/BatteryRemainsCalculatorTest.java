/*
 * Checks BatteryRemainsCalculator's discharge and charge estimates, creating a new calculator for
 * every single call, so any history that counts must persist between instances rather than live in
 * fields. Discharge measurements pair a time with a percent drop, and charge times are plain
 * timestamps whose gaps give seconds per percent. Each estimate is empty until enough data exists,
 * and once the data is cleared the last stored average is used.
 */
package com.pelnenix.bataria.battery2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelnenix.bataria.battery.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remaining-time rules; a new calculator for each step, as the battery service makes them. */
@RunWith(RobolectricTestRunner.class)
public class BatteryRemainsCalculatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private BatteryRemainsCalculator calculator() {
        return new BatteryRemainsCalculator(context);
    }

    @Test
    public void dischargeIsTotalTimeOverTotalDropWithTheLastAverageAsFallback() {
        assertEquals("", calculator().estimateRemainingText(50));
        calculator().addMeasurement(0, 5);
        calculator().addMeasurement(600_000, 1);
        // The first measurement only marks the start time and its drop of 5 is not counted; one
        // interval is still too little for an estimate.
        assertEquals("", calculator().estimateRemainingText(50));
        // 600 s for 1 % and 1200 s for 3 %: 1800 s / 4 % = 450 s per percent, 50 % left.
        calculator().addMeasurement(1_800_000, 3);
        // 450 s × 50 % = 22 500 s = 375 min, shown as hours and minutes and also stored in minutes
        // under the current-remaining key.
        assertEquals("6 h 15 m", calculator().estimateRemainingText(50));
        assertEquals(375, PrefsHelper.getBatteryInfoPrefs(context).getLong("BATTERY_INFO_TIMES_REMAIN_MINUTES_CURRENT", -1));

        calculator().clearMeasurements();
        // After clearing, the kept average of 450 s per percent still applies: 40 × 450 = 18 000 s
        // = 5 h 0 m.
        assertEquals("5 h 0 m", calculator().estimateRemainingText(40));
    }

    @Test
    public void estimatesPastADay() {
        // Three hourly points of 1 % each, with the first drop not counted: 7200 s over 2 % is
        // 3600 s per percent, so 30 % gives 30 h and the hours are not wrapped at 24.
        for (int hour = 0; hour < 3; hour++) {
            calculator().addMeasurement(hour * 3_600_000L, 1);
        }
        assertEquals("30 h 0 m", calculator().estimateRemainingText(30));
    }

    @Test
    public void chargeIsTheMeanGapPerPercentToFullWithTheLastAverageAsFallback() {
        assertEquals("", calculator().estimateChargingRemainingText(80));
        calculator().addChargingTime(0);
        calculator().addChargingTime(120_000);
        // Two timestamps give only one gap, which is still too few for a charge estimate.
        assertEquals("", calculator().estimateChargingRemainingText(80));
        // Gaps of 120 s and 240 s: 180 s per percent, 20 % to full.
        calculator().addChargingTime(360_000);
        // 180 s × 20 % = 3600 s, shown as 1 h 0 m.
        assertEquals("1 h 0 m", calculator().estimateChargingRemainingText(80));

        calculator().clearChargingTimes();
        // The kept 180 s per percent over the 10 % left to full is 1800 s, shown as 30 m with no
        // hours part.
        assertEquals("30 m", calculator().estimateChargingRemainingText(90));
    }
}
