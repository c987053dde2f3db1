/*
 * A Builder collects the screen, the app list and the theme. open() makes a new adapter and dialog
 * each time it is called, and refresh() rechecks install state and redraws through the latest
 * adapter.
 */
package com.peldaria.mhclauncher.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more apps" launcher of a screen: open() shows the promoted apps in a dialog, each row with
 * Install or Open (AppsAdapter); a row's button closes the dialog after it acts.
 */
public class Launcher {
    private final Activity activity;
    private final List<AppInfo> apps;
    private final Theme theme;
    private AlertDialog dialog;
    /**
     * Null until the first open(), so a refresh() before that only updates the AppInfo objects.
     */
    private AppsAdapter adapter;

    private Launcher(Builder builder) {
        this.activity = builder.activity;
        this.apps = builder.apps;
        this.theme = builder.theme;
    }

    public void open() {
        // Install state is read before the adapter is built, so each row starts with the right
        // button.
        AppActions.updateInstalledState(activity, apps);

        adapter = new AppsAdapter(activity, R.layout.mhc_app_list_item, apps, theme);
        adapter.setListener(new AppsAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfo app) {
                // dialog is assigned further down, after this listener is set; the null check
                // covers a click that arrives before that.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);

        // DARK picks the dark device-default alert theme; LIGHT, the builder's default, picks the
        // light one.
        int dialogTheme = theme == Theme.DARK
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        // The close button has a null listener, so it only closes the dialog.
        dialog = new AlertDialog.Builder(activity, dialogTheme)
                .setTitle(getLabel())
                .setView(listView)
                .setNegativeButton(R.string.mhc_launcher_close, null)
                .create();
        dialog.show();
    }

    /**
     * Reads the installed state again, for example when the screen resumes after an install, and
     * updates the open list.
     */
    public void refresh() {
        AppActions.updateInstalledState(activity, apps);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public String getLabel() {
        return activity.getString(R.string.mhc_launcher_more_apps_label);
    }

    /**
     * The menu icon, a drawable resource id (MenuItem.setIcon(int)).
     */
    public int getIcon() {
        return R.drawable.mhc_launcher_icon;
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Defaults to an empty list; setApps keeps the given list itself, whose entries open() and
         * refresh() later update in place.
         */
        private List<AppInfo> apps = new ArrayList<>();
        private Theme theme = Theme.LIGHT;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setApps(List<AppInfo> apps) {
            this.apps = apps;
            return this;
        }

        public Builder setTheme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Launcher build() {
            return new Launcher(this);
        }
    }
}
