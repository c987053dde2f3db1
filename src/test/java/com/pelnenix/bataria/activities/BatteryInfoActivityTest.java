package com.pelnenix.bataria.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.pelnenix.bataria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BatteryInfoActivityTest {

    @Test
    public void showsTheSixFieldsOfABatteryBroadcast() {
        Activity screen = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4012).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        ShadowLooper.idleMainLooper();

        int[] fields = {R.id.txtBatteryInfoLevel, R.id.txtBatteryInfoCharging, R.id.txtBatteryInfoTechnology,
                R.id.txtBatteryInfoHealth, R.id.txtBatteryInfoTemperature, R.id.txtBatteryInfoVoltage};
        String[] expected = {"57%", "Discharging", "Li-ion", "Good", "30.5℃/86.9℉", "4.01v"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(expected[i], ((TextView) screen.findViewById(fields[i])).getText().toString());
        }
    }
}
