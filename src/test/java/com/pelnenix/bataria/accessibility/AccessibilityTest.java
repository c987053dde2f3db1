package com.pelnenix.bataria.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.activities.BatariaMainActivity;
import com.pelnenix.bataria.services.AccessibilityWrapper;
import com.taltatix.onboarding_sdk.activities.ActivityIntro;
import com.taltatix.onboarding_sdk.activities.ActivityRequestAccessibility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.core.config.RemoteConfig;
import app.notify.PopupController;
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/** The accessibility service, the task-manager prompt and the onboarding screens. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityTest {
    private static final String COUNT_KEY = "accessibility_fallback_actions_quantity_before_request";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearStatics() throws Exception {
        remoteValues().remove(COUNT_KEY);
        AccessibilityWrapper.pendingActivityClass = null;
    }

    @Test
    public void connectedServiceReopensThePendingScreenAndPassesEventsOn() {
        AccessibilityWrapper.pendingActivityClass = BatariaMainActivity.class;
        ServiceController<AccessibilityWrapper> service = Robolectric.buildService(AccessibilityWrapper.class).create();
        service.get().onServiceConnected();
        assertEquals(BatariaMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lastLog("ClickerServiceHelper").startsWith("start"));

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("org.example.player");
        service.get().onAccessibilityEvent(event);
        assertTrue(lastLog("ClickerServiceHelper").startsWith("event TYPE_WINDOW_STATE_CHANGED"));
        assertEquals("org.example.player", PopupController.getSettings(app).getString("foreground_package", null));

        AccessibilityWrapper.pendingActivityClass = ActivityRequestAccessibility.class;
        service.destroy();
        assertNull(AccessibilityWrapper.pendingActivityClass);
    }

    @Test
    public void promptPointsAtTheTaskManagerAndCountsItsDismissal() {
        ActivityController<BatariaMainActivity> main = Robolectric.buildActivity(BatariaMainActivity.class).setup();
        main.get().findViewById(R.id.pnlMainBatteryInfo).performClick();
        main.pause().resume();
        ShadowLooper.idleMainLooper();

        MaterialTapTargetPrompt.PromptView prompt = prompt(main.get());
        assertSame(main.get().findViewById(R.id.imageViewMainTaskManager), prompt.getPromptOptions().getTargetView());
        assertTrue(lastEvent().startsWith("event AccessibilityFallback, Popup_Appeared"));
        prompt.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prompt.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(lastEvent().startsWith("event AccessibilityFallback, Popup_Cancelled"));
        assertNull(prompt(main.get()));
        main.pause().resume();
        assertNull(prompt(main.get()));
    }

    @Test
    public void promptNeedsTheRemoteActionCountAndAccessibilityOff() throws Exception {
        remoteValues().put(COUNT_KEY, "2");
        ActivityController<BatariaMainActivity> main = Robolectric.buildActivity(BatariaMainActivity.class).setup();
        View batteryInfo = main.get().findViewById(R.id.pnlMainBatteryInfo);
        batteryInfo.performClick();
        main.pause().resume();
        assertNull(prompt(main.get()));
        batteryInfo.performClick();
        main.pause().resume();
        assertNotNull(prompt(main.get()));

        batteryInfo.performClick();
        batteryInfo.performClick();
        enableAccessibility();
        ActivityController<BatariaMainActivity> again = Robolectric.buildActivity(BatariaMainActivity.class).setup();
        assertNull(prompt(again.get()));
    }

    @Test
    public void onboardingLeadsThroughTheAccessibilityRequestToTheMainScreen() {
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class).setup().get();
        ViewGroup introRoot = intro.findViewById(R.id.relativeLayoutIntroRootView);
        assertEquals(R.drawable.onboarding_intro, shadowOf(((ImageView) introRoot.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("By continuing you agree to the Privacy Policy and Terms of Use.", ((TextView) introRoot.getChildAt(3)).getText().toString());
        intro.findViewById(R.id.buttonNext).performClick();
        Intent request = shadowOf(intro).getNextStartedActivity();
        assertEquals(ActivityRequestAccessibility.class.getName(), request.getComponent().getClassName());

        ActivityController<ActivityRequestAccessibility> screen = Robolectric.buildActivity(ActivityRequestAccessibility.class, request).setup();
        screen.get().findViewById(R.id.buttonEnable).performClick();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.accessibility_hint_title), shadowOf(hint).getTitle().toString());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        screen.pause().stop();
        enableAccessibility();
        Robolectric.buildService(AccessibilityWrapper.class).create().get().onServiceConnected();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityRequestAccessibility.class.getName(), reopen.getComponent().getClassName());
        screen.newIntent(reopen).restart().resume();
        assertEquals(BatariaMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityRequestAccessibility skipped = Robolectric.buildActivity(ActivityRequestAccessibility.class).setup().get();
        skipped.findViewById(R.id.buttonSkip).performClick();
        assertEquals(BatariaMainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }

    private void enableAccessibility() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, AccessibilityWrapper.class).flattenToString());
    }

    private static MaterialTapTargetPrompt.PromptView prompt(BatariaMainActivity main) {
        ShadowLooper.idleMainLooper();
        return find((ViewGroup) main.getWindow().getDecorView());
    }

    private static MaterialTapTargetPrompt.PromptView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MaterialTapTargetPrompt.PromptView) {
                return (MaterialTapTargetPrompt.PromptView) child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    private static String lastEvent() {
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("GoogleAnalyticsImpl");
        return events.get(events.size() - 1).msg;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> remoteValues() throws Exception {
        Field values = RemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        return (Map<String, String>) values.get(null);
    }
}
