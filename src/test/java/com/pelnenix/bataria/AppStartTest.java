package com.pelnenix.bataria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.taltatix.onboarding_sdk.activities.ActivityIntro;
import com.taltatix.onboarding_sdk.activities.ActivityRequestAccessibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start as Android does it: the manifest's Application and launcher (the welcome screen), on
 * through the accessibility request to the main screen and a battery broadcast; then a second start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsThroughTheOnboardingOnceToTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof BatariaApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ActivityIntro.class.getName(), launch.getComponent().getClassName());

        Activity welcome = open(launch);
        welcome.findViewById(R.id.buttonNext).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ActivityRequestAccessibility.class.getName(), next.getComponent().getClassName());
        Activity request = open(next);
        request.findViewById(R.id.buttonSkip).performClick();
        Activity main = open(shadowOf(request).getNextStartedActivity());
        assertTrue(main instanceof BatariaMainActivity);

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 57);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        context.sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();
        assertEquals("57%", ((TextView) main.findViewById(R.id.txtMainBatteryLevel)).getText().toString());

        Activity again = open(launch);
        assertTrue(again.isFinishing());
        assertEquals(BatariaMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
    }
}
