/*
 * Runs as the app's accessibility service and passes each accessibility event to two helpers. One
 * is a clicker helper created on connection. The other is a popup touch handler that exists only
 * while the popup controller is enabled. On connection it also opens the activity stored in the
 * static pending class, logs which kind of connection it was, and clears that class. Global
 * actions requested through the performer interface are forwarded to the platform's
 * performGlobalAction.
 */
package com.pelnenix.bataria.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import app.common.accessibility.PopupTouchHandler;
import app.common.accessibility.handlers.AccessibilityEventHandler;
import app.common.accessibility.handlers.GlobalActionPerformer;
import app.notify.PopupController;

import com.pelnenix.bataria.utils.analytics.AccessibilityPopup;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.taltatix.clicker.library.services.ClickerCallback;
import com.taltatix.clicker.library.services.ClickerHelper;
import com.taltatix.clicker.library.services.ClickerServiceHelper;
import com.taltatix.onboarding_sdk.activities.ActivityRequestAccessibility;

public class AccessibilityWrapper extends AccessibilityService implements ClickerCallback, GlobalActionPerformer {

    private static final String TAG = "AccessibilityWrapper";
    private ClickerHelper clickerHelper;

    private AccessibilityEventHandler touchEventHandler;
    /**
     * Public and static so other code can set it before the service connects; it is read and
     * cleared in onServiceConnected and also cleared in onDestroy, so a stale target is not opened
     * later.
     */
    public static Class pendingActivityClass;
    private AccessibilityPopup popup = new AccessibilityPopup();

    @Override
    public void performGlobalAction2(int i) {
        performGlobalAction(i);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        if (clickerHelper != null) {
            clickerHelper.onAccessibilityEvent(accessibilityEvent);
        }
        // Re-checks the popup setting on every event, so turning the popup on or off takes effect
        // without reconnecting the service.
        if (updateTouchHandler()) {
            touchEventHandler.onAccessibilityEvent(accessibilityEvent);
        }
    }

    @Override
    public void onDestroy() {
        AnalyticsLogger.logEvent(popup.createEvent(AccessibilityPopup.AccessibilityPopupEvent.Service_Interrupted.name()));

        if (clickerHelper != null) {
            clickerHelper.onDestroy();
        }
        if (touchEventHandler != null) {
            touchEventHandler.onDestroy();
        }
        pendingActivityClass = null;
    }

    @Override
    public void onInterrupt() {
        AnalyticsLogger.logEvent(popup.createEvent(AccessibilityPopup.AccessibilityPopupEvent.Service_Interrupted.name()));
    }

    @Override
    public void onServiceConnected() {
        clickerHelper = new ClickerServiceHelper(getApplicationContext(), this);
        clickerHelper.start();

        updateTouchHandler();

        popup = new AccessibilityPopup();
        if (pendingActivityClass != null) {
            if (pendingActivityClass == ActivityRequestAccessibility.class) {
                AnalyticsLogger.sendEvent("AccessibilityService", "aService_Onboarding_Connected", "");
            } else {
                AnalyticsLogger.logEvent(popup.createEvent("aService_Connected"));
            }

            Intent i = new Intent(this, pendingActivityClass);
            // NEW_TASK is needed because a service has no task of its own, and SINGLE_TOP reuses
            // the activity if it is already on top.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            pendingActivityClass = null;
        }
    }

    /**
     * Creates, configures or tears down the touch handler to match the popup controller, and
     * returns whether events should be passed to it; settings are applied only when the handler is
     * first created.
     */
    private boolean updateTouchHandler() {
        if (PopupController.isEnabled()) {
            if (touchEventHandler == null) {
                touchEventHandler = new PopupTouchHandler(this);
                touchEventHandler.applySettings(PopupController.getSettings(this));
            }
            return true;
        } else {
            if (touchEventHandler != null) {
                touchEventHandler.onDestroy();
                touchEventHandler = null;
            }
            return false;
        }
    }
}
