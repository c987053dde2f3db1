// Stand-in for the clicker SDK's accessibility helper (outside code, not served).
package com.taltatix.clicker.library.services;

import android.content.Context;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

/**
 * Plain stand-in: the real helper clicks through other apps' screens; this one only records its
 * state and the events it gets, and clicks nothing.
 */
public class ClickerServiceHelper implements ClickerHelper {
    private static final String TAG = "ClickerServiceHelper";

    private final Context context;
    private final ClickerCallback callback;
    private boolean started;
    private int eventCount;

    public ClickerServiceHelper(Context context, ClickerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void start() {
        started = true;
        Log.d(TAG, "start for " + context.getPackageName());
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        eventCount++;
        Log.d(TAG, "event " + AccessibilityEvent.eventTypeToString(event.getEventType()) + " (" + eventCount + ", started " + started + ")");
    }

    @Override
    public void onDestroy() {
        started = false;
        Log.d(TAG, "destroyed after " + eventCount + " events");
    }
}
