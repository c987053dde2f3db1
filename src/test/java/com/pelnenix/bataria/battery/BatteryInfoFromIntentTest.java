/*
 * Builds a battery-changed intent with only temperature and voltage extras, passes it through
 * GeneralUtils.getBatteryInfoFromIntent under Robolectric, and checks the formatted temperature
 * and voltage texts against worked values.
 */
package com.pelnenix.bataria.battery;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unit conversions of getBatteryInfoFromIntent: tenths of a degree, millivolts above 12. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoFromIntentTest {

    /**
     * The tests read only the two texts derived from these extras, so no other battery extra is
     * put on the intent.
     */
    private static BatteryInfo info(int temperature, int voltage) {
        Context context = RuntimeEnvironment.getApplication();
        return GeneralUtils.getBatteryInfoFromIntent(context, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage));
    }

    @Test
    public void convertsTemperatureAndVoltage() {
        // 305 tenths is 30.5 ℃ and 30.5 × 9 / 5 + 32 = 86.9 ℉; -50 gives -5.0 ℃ and 23.0 ℉, so a
        // reading below zero keeps its sign in both scales.
        assertEquals("30.5℃/86.9℉", info(305, 4012).temperatureText);
        assertEquals("-5.0℃/23.0℉", info(-50, 4012).temperatureText);
        assertEquals("4.01v", info(305, 4012).voltageText);
        // A raw 12 is taken as volts and shown as 12.00v, while 13 is above the threshold and is
        // read as millivolts, 13 / 1000 = 0.01v.
        assertEquals("12.00v", info(305, 12).voltageText);
        assertEquals("0.01v", info(305, 13).voltageText);
    }
}
