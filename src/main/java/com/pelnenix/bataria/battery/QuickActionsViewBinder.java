/*
 * Static helpers that show the current state of each quick-action setting by switching the
 * visibility of sibling icon views inside a root view. Each setting has one icon view per state,
 * and a show method makes one icon VISIBLE and the others GONE. Each VisibilityUtils call passes
 * two view-ID and visibility pairs. The hide methods blank a setting's icons. The listener methods
 * attach one shared long-click listener to the icon views. findViewById returns null for an ID
 * missing from the layout, so a missing view makes most methods throw NullPointerException.
 */
package com.pelnenix.bataria.battery;

import android.view.View;
import android.widget.TextView;

import com.pelnenix.bataria.R;

import common.ui.view.util.VisibilityUtils;

public class QuickActionsViewBinder {

    /**
     * Wi-Fi has three state icons: enabled, disabled and off. Each show method sets all three, so
     * exactly one is visible.
     */
    public static void showWifiOff(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsWifiEnabled, View.GONE, R.id.quickActionsWifiDisabled, View.GONE);
        v.findViewById(R.id.quickActionsWifiOff).setVisibility(View.VISIBLE);
    }

    public static void showAutoRotateOff(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsAutoRotateOn, View.GONE, R.id.quickActionsAutoRotateOff, View.VISIBLE);
    }
    
    /**
     * The Bluetooth hide sets four views GONE, including the Main view. The show methods never
     * touch the Main view.
     */
    public static void hideBluetoothIndicators(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsBTEnabled, View.GONE, R.id.quickActionsBTDisabled, View.GONE);
        VisibilityUtils.setVisibilities(v, R.id.quickActionsBTOff, View.GONE, R.id.quickActionsBTMain, View.GONE);
    }
    
    /**
     * Only the Off and Main GPS views are hidden here; quickActionsGPSOn keeps its current
     * visibility.
     */
    public static void hideGpsOffIndicators(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsGPSOff, View.GONE, R.id.quickActionsGPSMain, View.GONE);
    }
    
    /**
     * Hides Main and MobileData but leaves quickActionsMobileDataOff as it is.
     */
    public static void hideMobileDataIndicators(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsMobileDataMain, View.GONE, R.id.quickActionsMobileData, View.GONE);
    }
    
    /**
     * Hides all three Wi-Fi state icons and the Wi-Fi Main view.
     */
    public static void hideWifiIndicators(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsWifiEnabled, View.GONE, R.id.quickActionsWifiDisabled, View.GONE);
        VisibilityUtils.setVisibilities(v, R.id.quickActionsWifiOff, View.GONE, R.id.quickActionsWIFIMain, View.GONE);
    }

    /**
     * Auto-rotate, auto-sync, GPS and haptic each have two icons, and each of their show methods
     * swaps them.
     */
    public static void showAutoRotateOn(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsAutoRotateOn, View.VISIBLE, R.id.quickActionsAutoRotateOff, View.GONE);
    }

    public static void showAutoSyncOff(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsAutoSyncOn, View.GONE, R.id.quickActionsAutoSyncOff, View.VISIBLE);
    }

    public static void showAutoSyncOn(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsAutoSyncOn, View.VISIBLE, R.id.quickActionsAutoSyncOff, View.GONE);
    }

    public static void showBluetoothDisabled(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsBTEnabled, View.GONE, R.id.quickActionsBTDisabled, View.VISIBLE);
        v.findViewById(R.id.quickActionsBTOff).setVisibility(View.GONE);
    }

    public static void showBluetoothEnabled(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsBTEnabled, View.VISIBLE, R.id.quickActionsBTDisabled, View.GONE);
        v.findViewById(R.id.quickActionsBTOff).setVisibility(View.GONE);
    }

    public static void showBluetoothOff(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsBTEnabled, View.GONE, R.id.quickActionsBTDisabled, View.GONE);
        v.findViewById(R.id.quickActionsBTOff).setVisibility(View.VISIBLE);
    }

    public static void showGpsOff(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsGPSOn, View.GONE, R.id.quickActionsGPSOff, View.VISIBLE);
    }

    public static void showGpsOn(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsGPSOn, View.VISIBLE, R.id.quickActionsGPSOff, View.GONE);
    }

    public static void showHapticOff(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsHapticFeedbackOn, View.GONE, R.id.quickActionsHapticFeedbackOff, View.VISIBLE);
    }

    public static void showHapticOn(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsHapticFeedbackOn, View.VISIBLE, R.id.quickActionsHapticFeedbackOff, View.GONE);
    }

    /**
     * MobileData and MobileDataOff are the two icons swapped here and in showMobileDataOn. The
     * Main view is left unchanged.
     */
    public static void showMobileDataOff(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsMobileData, View.GONE, R.id.quickActionsMobileDataOff, View.VISIBLE);
    }

    public static void showMobileDataOn(View v) {
        // This is the only method that checks for a null root. A null root makes it do nothing.
        if (v != null) {
            VisibilityUtils.setVisibilities(v, R.id.quickActionsMobileData, View.VISIBLE, R.id.quickActionsMobileDataOff, View.GONE);
        }
    }

    /**
     * Ring mode has three icons: normal, vibrate and silent. Each ring method sets all three, so
     * exactly one is visible.
     */
    public static void showRingNormal(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsRingModeNormal, View.VISIBLE, R.id.quickActionsRingModeVibrate, View.GONE);
        v.findViewById(R.id.quickActionsRingModeSilent).setVisibility(View.GONE);
    }

    public static void showRingSilent(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsRingModeNormal, View.GONE, R.id.quickActionsRingModeVibrate, View.GONE);
        v.findViewById(R.id.quickActionsRingModeSilent).setVisibility(View.VISIBLE);
    }

    public static void showRingVibrate(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsRingModeNormal, View.GONE, R.id.quickActionsRingModeVibrate, View.VISIBLE);
        v.findViewById(R.id.quickActionsRingModeSilent).setVisibility(View.GONE);
    }

    /**
     * Brightness has four icons, so two calls are needed to cover them. Each brightness method
     * leaves exactly one visible.
     */
    public static void showBrightnessAuto(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsScreenBrightnessMin, View.GONE, R.id.quickActionsScreenBrightnessMid, View.GONE);
        VisibilityUtils.setVisibilities(v, R.id.quickActionsScreenBrightnessFull, View.GONE, R.id.quickActionsScreenBrightnessAuto, View.VISIBLE);
    }

    public static void showBrightnessFull(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsScreenBrightnessMin, View.GONE, R.id.quickActionsScreenBrightnessMid, View.GONE);
        VisibilityUtils.setVisibilities(v, R.id.quickActionsScreenBrightnessFull, View.VISIBLE, R.id.quickActionsScreenBrightnessAuto, View.GONE);
    }

    public static void showBrightnessMid(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsScreenBrightnessMin, View.GONE, R.id.quickActionsScreenBrightnessMid, View.VISIBLE);
        VisibilityUtils.setVisibilities(v, R.id.quickActionsScreenBrightnessFull, View.GONE, R.id.quickActionsScreenBrightnessAuto, View.GONE);
    }

    public static void showBrightnessMin(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsScreenBrightnessMin, View.VISIBLE, R.id.quickActionsScreenBrightnessMid, View.GONE);
        VisibilityUtils.setVisibilities(v, R.id.quickActionsScreenBrightnessFull, View.GONE, R.id.quickActionsScreenBrightnessAuto, View.GONE);
    }

    public static void showWifiDisabled(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsWifiEnabled, View.GONE, R.id.quickActionsWifiDisabled, View.VISIBLE);
        v.findViewById(R.id.quickActionsWifiOff).setVisibility(View.GONE);
    }

    public static void showWifiEnabled(View v) {
        VisibilityUtils.setVisibilities(v, R.id.quickActionsWifiEnabled, View.VISIBLE, R.id.quickActionsWifiDisabled, View.GONE);
        v.findViewById(R.id.quickActionsWifiOff).setVisibility(View.GONE);
    }

    public static void setBrightnessLongClickListeners(View v, View.OnLongClickListener longClickListener) {
        // The auto-rotate icons are wired here as well as the brightness icons.
        v.findViewById(R.id.quickActionsAutoRotateOff).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsAutoRotateOn).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsScreenBrightnessAuto).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsScreenBrightnessFull).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsScreenBrightnessMid).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsScreenBrightnessMin).setOnLongClickListener(longClickListener);

        try {
            // findViewById returns null when the timeout view is absent, and the
            // NullPointerException from setOnLongClickListener is what gets caught.
            v.findViewById(R.id.quickActionsScreenTimeout).setOnLongClickListener(longClickListener);
        } catch (Exception exception) {
            //ignore. the screen timeout view is not present in every layout
        }
    }

    /**
     * Covers both haptic icons and all three ring-mode icons.
     */
    public static void setHapticRingLongClickListeners(View v, View.OnLongClickListener longClickListener) {
        v.findViewById(R.id.quickActionsHapticFeedbackOff).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsHapticFeedbackOn).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsRingModeNormal).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsRingModeSilent).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsRingModeVibrate).setOnLongClickListener(longClickListener);
    }

    /**
     * Only the enabled and off Wi-Fi icons get the listener; the disabled icon does not. Bluetooth
     * below follows the same pattern.
     */
    public static void setWifiLongClickListeners(View v, View.OnLongClickListener longClickListener) {
        v.findViewById(R.id.quickActionsWifiEnabled).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsWifiOff).setOnLongClickListener(longClickListener);
    }

    /**
     * Runs the five groups in order. Only the screen timeout view may be missing, so any other
     * missing ID throws and the groups after it are not wired.
     */
    public static void setAllLongClickListeners(View v, View.OnLongClickListener longClickListener) {
        setWifiLongClickListeners(v, longClickListener);
        setBluetoothLongClickListeners(v, longClickListener);
        setBrightnessLongClickListeners(v, longClickListener);
        setHapticRingLongClickListeners(v, longClickListener);
        setAutoSyncLongClickListeners(v, longClickListener);
    }

    /**
     * durationMs is in milliseconds and is formatted by GeneralUtils.formatDurationShort. rootView
     * must contain txtQuickActionsScreenTimeoutValue.
     */
    public static void setScreenTimeoutText(View rootView, int durationMs) {
        String str = GeneralUtils.formatDurationShort(durationMs);
        TextView textView = rootView.findViewById(R.id.txtQuickActionsScreenTimeoutValue);
        textView.setText(str);
    }

    /**
     * Both auto-sync icons get the listener.
     */
    public static void setAutoSyncLongClickListeners(View v, View.OnLongClickListener longClickListener) {
        v.findViewById(R.id.quickActionsAutoSyncOff).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsAutoSyncOn).setOnLongClickListener(longClickListener);
    }

    public static void setBluetoothLongClickListeners(View v, View.OnLongClickListener longClickListener) {
        // quickActionsBTDisabled is not wired.
        v.findViewById(R.id.quickActionsBTEnabled).setOnLongClickListener(longClickListener);
        v.findViewById(R.id.quickActionsBTOff).setOnLongClickListener(longClickListener);
    }
}
