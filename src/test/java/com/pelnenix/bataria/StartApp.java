package com.pelnenix.bataria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the device. It creates the Application from the manifest and opens
 * the manifest's launcher activity as the launcher would: the welcome screen. As a new user who
 * declines accessibility, it presses Next there and Skip on the accessibility request, printing the
 * texts of each screen; on the main screen it hands over a battery broadcast, prints the texts and
 * writes a PNG of it. Run by the README's start command:
 * mvn -q test -Dtest=StartApp -Dlevel=57 -Dstatus=discharging -Dpng=target/main-screen.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity welcome = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        printScreen(welcome);
        welcome.findViewById(R.id.buttonNext).performClick();
        Activity request = open(shadowOf(welcome).getNextStartedActivity());
        printScreen(request);
        request.findViewById(R.id.buttonSkip).performClick();
        Activity activity = open(shadowOf(request).getNextStartedActivity());

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 57));
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status(System.getProperty("status", "discharging")));
        battery.putExtra(BatteryManager.EXTRA_PLUGGED,
                "charging".equals(System.getProperty("status")) ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4012);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 305);
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        context.sendStickyBroadcast(battery);
        ShadowLooper.idleMainLooper();

        View screen = printScreen(activity);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png);
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static View printScreen(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(screen);
        return screen;
    }

    private static int status(String name) {
        switch (name) {
            case "charging": return BatteryManager.BATTERY_STATUS_CHARGING;
            case "full": return BatteryManager.BATTERY_STATUS_FULL;
            case "not_charging": return BatteryManager.BATTERY_STATUS_NOT_CHARGING;
            default: return BatteryManager.BATTERY_STATUS_DISCHARGING;
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof TextView && view.getContentDescription() != null) {
            // an action-bar item shown as its icon
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
