/*
 * Supplies the overlay shown while the task-stopping library force-stops an app. It builds the
 * monitor view from the full app list and hands the listener a one-item list holding the app being
 * stopped. Hiding, removing and finishing the overlay all end with TaskKiller.finish. Finishing
 * first brings BatteryMonitorActivity back to the front.
 */
package com.pelnenix.bataria.usage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import core.sdk.tasks.stopper.overlay.AppInfo;
import core.sdk.tasks.stopper.overlay.OverlayTheme;
import core.sdk.tasks.stopper.overlay.TaskKiller;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.taltatix.clicker.library.services.OverlayCallback;
import com.taltatix.clicker.library.services.OverlayListener;
import com.taltatix.monitorsdk.BatteryMonitorActivity;
import com.taltatix.monitorsdk.MonitoredApp;
import com.taltatix.monitorsdk.OverlayViewFactory;

import java.util.ArrayList;
import java.util.List;

public class AttachedOverlayCallback implements OverlayCallback {
    private Context context;
    private List<MonitoredApp> items;
    /**
     * Converted from the MonitoredApp once in the constructor, because the listener expects
     * AppInfo items.
     */
    private AppInfo overlayItem;

    public AttachedOverlayCallback(Context context, List<MonitoredApp> items, MonitoredApp overlayItem) {
        this.context = context;
        this.items = items;
        this.overlayItem = new AppInfo(overlayItem.getName(), overlayItem.getPackageName(), overlayItem.getIcon());
    }

    @Override
    public void hideOverlay() {
        TaskKiller.finish(context);
    }

    @Override
    public void attachOverlay(View attachParentView, LinearLayout.LayoutParams layoutParams, OverlayListener listener) {
        // Add the overlay to the attachParentView
        View overlayView = OverlayViewFactory.createView(context, items);
        OverlayTheme.apply(overlayView.findViewById(R.id.monitor_overlay_root_view), context.getResources());

        ((LinearLayout) attachParentView).addView(overlayView, layoutParams);

        ArrayList<AppInfo> overlayListItems = new ArrayList<>();
        overlayListItems.add(overlayItem);

        // The listener gets only the single app being stopped, not the whole list used to build
        // the view.
        listener.setItems(overlayListItems);
    }

    @Override
    public void removeOverlay() {
        TaskKiller.finish(context);
    }

    @Override
    public void onOverlayFinished(OverlayListener listener) {
        // Bring the monitor activity back to the front.

        GeneralUtils.launchActivity(context.getApplicationContext(), BatteryMonitorActivity.class);

        // Finish after a short delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskKiller.finish(context.getApplicationContext());
            }
        }, 1000L);
    }

    @Override
    public void onOverlayItemSelected(AppInfo item) {

    }
}
