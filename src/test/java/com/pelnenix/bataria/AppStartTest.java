package com.pelnenix.bataria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.pelnenix.bataria.activities.BatariaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start as Android does it: the manifest's Application and launcher, then a battery broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheBroadcastLevel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof BatariaApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BatariaMainActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().visible().get();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 57);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        context.sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();

        assertEquals("57%", ((TextView) activity.findViewById(R.id.txtMainBatteryLevel)).getText().toString());
    }
}
