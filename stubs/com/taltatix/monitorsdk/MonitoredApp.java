// Stand-in for the usage monitor SDK's list item (outside code, not served).
package com.taltatix.monitorsdk;

import android.graphics.drawable.Drawable;

/** One app in the monitor list: name, package, icon and its time in the foreground. */
public class MonitoredApp {
    private final String name;
    private final String packageName;
    private final Drawable icon;
    private final long timeInForeground;

    public MonitoredApp(String name, String packageName, Drawable icon, long timeInForeground) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.timeInForeground = timeInForeground;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    long getTimeInForeground() {
        return timeInForeground;
    }
}
