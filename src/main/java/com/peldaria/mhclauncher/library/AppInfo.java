/*
 * Everything except installed is fixed at construction. installed starts false and changes only
 * through setInstalled, so it is only meaningful after a package-manager check has run.
 */
package com.peldaria.mhclauncher.library;

/**
 * One promoted app: its title, package, icon and the two tracking ids it was built with (kept, not
 * read by anything yet). The installed state is filled in by AppActions.updateInstalledState.
 */
public class AppInfo {
    private final String title;
    private final String packageName;
    private final int iconResId;
    private final String trackingId;
    private final String secondTrackingId;
    private boolean installed;

    public AppInfo(String title, String packageName, int iconResId, String trackingId, String secondTrackingId) {
        this.title = title;
        this.packageName = packageName;
        this.iconResId = iconResId;
        this.trackingId = trackingId;
        this.secondTrackingId = secondTrackingId;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * AppActions.updateInstalledState calls this for every app on each open() and refresh().
     */
    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
