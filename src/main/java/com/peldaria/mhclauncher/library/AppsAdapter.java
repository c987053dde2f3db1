/*
 * Binds a list of AppInfo entries to rows with an icon, a title and one action button, and sends
 * each tap either to launching the installed package or to AppActions.installApp. Rows are
 * recycled through a ViewHolder kept in the view's tag, so every bind sets the text, color and
 * click handler again. The title color comes from setDarkText first and then the theme, and the
 * open and install labels are read from RemoteConfig once at construction. A registered
 * OnAppClickListener is called after the launch or install step of each tap.
 */
package com.peldaria.mhclauncher.library;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.core.config.RemoteConfig;

import java.util.List;

public class AppsAdapter extends ArrayAdapter<AppInfo> {
    private LayoutInflater inflater;
    private boolean darkText;
    private Theme theme;
    private OnAppClickListener listener;
    private String openLabel;
    private String installLabel;

    public AppsAdapter(@NonNull Context context, int layout, List<AppInfo> apps, Theme theme) {
        super(context, layout, apps);
        this.inflater = LayoutInflater.from(getContext());
        this.theme = theme;
        // Button labels are looked up by key, falling back to the bundled strings.
        this.openLabel = RemoteConfig.getString("mhc_launcher_open_button_text", getContext().getString(R.string.mhc_launcher_open_button_text));
        this.installLabel = RemoteConfig.getString("mhc_launcher_install_button_text", getContext().getString(R.string.mhc_launcher_install_button_text));
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;

        // A row is inflated only when none is offered for reuse, and its view lookups are then
        // cached in the holder so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mhc_app_list_item, null);
            holder.icon = convertView.findViewById(R.id.mhc_app_icon);
            holder.title = convertView.findViewById(R.id.mhc_app_name);
            holder.button = convertView.findViewById(R.id.mhc_app_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppInfo app = getItem(position);

        if (app != null) {
            holder.icon.setImageResource(app.getIconResId());
            holder.title.setText(app.getTitle());

            // darkText takes precedence over the theme: when it is set, the dark-theme color is
            // used even for Theme.LIGHT; otherwise LIGHT picks the light color and any other
            // theme, null included, gets the dark one.
            if (darkText) {
                holder.title.setTextColor(getContext().getResources().getColor(R.color.mhc_text_dark_theme));
            } else {
                holder.title.setTextColor(theme == Theme.LIGHT
                        ? getContext().getResources().getColor(R.color.mhc_text_light_theme)
                        : getContext().getResources().getColor(R.color.mhc_text_dark_theme));
            }

            // The label reflects isInstalled at bind time, so it is updated only when the row is
            // bound again.
            holder.button.setText(app.isInstalled() ? openLabel : installLabel);
            // The handler is replaced on every bind, so a recycled row acts on its current item,
            // captured here as the final app.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isInstalled is checked again at tap time, so the action follows the current
                    // flag even if the label was set from an older value.
                    if (app.isInstalled()) {
                        Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity or is not found; the tap then opens nothing but
                        // still reaches the listener.
                        if (launchIntent != null) {
                            getContext().startActivity(launchIntent);
                        }
                    } else {
                        AppActions.installApp(getContext(), app);
                    }

                    if (listener != null) {
                        listener.onAppClick(app);
                    }
                }
            });
        }

        return convertView;
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public void setDarkText(boolean darkText) {
        // Read when rows are bound, so only rows bound after this call pick up the new color.
        this.darkText = darkText;
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
        TextView button;
    }

    interface OnAppClickListener {
        void onAppClick(AppInfo app);
    }
}
