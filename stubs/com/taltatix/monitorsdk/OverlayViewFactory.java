// Stand-in for the usage monitor SDK's force-stop overlay view (outside code, not served).
package com.taltatix.monitorsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Builds the view shown while apps are being stopped: one row (icon and name) per app. The root
 * carries the app's id named monitor_overlay_root_view, looked up by name (the SDK has no
 * resources of its own here).
 */
public class OverlayViewFactory {
    public static View createView(Context context, List<MonitoredApp> items) {
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        int rootId = context.getResources().getIdentifier("monitor_overlay_root_view", "id", context.getPackageName());
        if (rootId != 0) {
            root.setId(rootId);
        }
        for (MonitoredApp item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getIcon());
            row.addView(icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));
            TextView name = new TextView(context);
            name.setText(item.getName());
            name.setPadding(pad, 0, 0, 0);
            row.addView(name);
            root.addView(row);
        }
        return root;
    }
}
