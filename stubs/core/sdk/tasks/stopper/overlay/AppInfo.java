// Stand-in for the task stopper SDK's overlay item (outside code, not served).
package core.sdk.tasks.stopper.overlay;

import android.graphics.drawable.Drawable;

/** An app to stop, as the overlay shows it. */
public class AppInfo {
    private final String name;
    private final String packageName;
    private final Drawable icon;

    public AppInfo(String name, String packageName, Drawable icon) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return name + " (" + packageName + ")";
    }
}
