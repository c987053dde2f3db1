// Stand-in for the usage monitor SDK's flow callback (outside code, not served).
package com.taltatix.monitorsdk.callbacks;

import android.content.Context;

import com.taltatix.monitorsdk.MonitoredApp;

import java.util.List;

/** Told each step of the monitor screen; startMonitoring runs the stop action for a chosen app. */
public interface MonitorCallback {
    /** An app was chosen in the list; context is the monitor screen (an Activity). */
    void startMonitoring(Context context, List<MonitoredApp> items, MonitoredApp item);

    /** The user came back from the usage-access settings without granting access. */
    void onSettingsBackPressed();

    /** Device back on the monitor screen. */
    void onDeviceBackPressed();

    void onPopupShown();

    /** Usage access appeared after the permission popup had been shown. */
    void onAccessGranted();

    /** The popup's close control. */
    void onPopupClosed();

    void onEnableUsageClicked();

    /** Device back while the popup shows. */
    void onPopupBackClicked();

    /** The settings hint's "Got it". */
    void onGotItClicked();

    void onSettingsHintShown();

    void onDroidMonitorOpened();

    /** The back control in the monitor screen's title bar. */
    void onActionBarBackClicked();
}
