/*
 * Vertical container that inflates a title, a ListView and a divider from its layout, then fills
 * the list with app rows. setApps colors these three views for the theme, refreshes each app's
 * installed flag through AppActions, then sets a new AppsAdapter. The refresh must come first
 * because the adapter reads the flag when it binds rows.
 */
package com.peldaria.mhclauncher.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

public class MHCAppsListView extends LinearLayout {
    private TextView titleView;
    private ListView listView;
    private View dividerView;

    public MHCAppsListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mhc_apps_list_view, this, true);
        // The children are fetched by index, so the layout's top-level order must stay title,
        // list, divider; inflating with attachToRoot true makes them direct children of this view.
        titleView = (TextView) getChildAt(0);
        listView = (ListView) getChildAt(1);
        dividerView = getChildAt(2);
    }

    public void setApps(List<AppInfo> applications, Theme theme) {
        // Only DARK gets the dark colors; LIGHT, any other value and null take the light branch.
        if (theme == Theme.DARK) {
            titleView.setTextColor(getResources().getColor(R.color.mhc_text_dark_theme));
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.mhc_divider_dark_theme)));
            // The height is set after setDivider because ListView takes the divider height from
            // the drawable's intrinsic height, which a ColorDrawable does not have.
            listView.setDividerHeight(1);
            dividerView.setBackground(new ColorDrawable(getResources().getColor(R.color.mhc_divider_dark_theme)));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.mhc_text_light_theme));
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.mhc_divider_light_theme)));
            listView.setDividerHeight(1);
            dividerView.setBackground(new ColorDrawable(getResources().getColor(R.color.mhc_divider_light_theme)));
        }

        AppActions.updateInstalledState(getContext(), applications);

        // A new adapter is created on each call, so a dark-text setting made on an earlier adapter
        // does not carry over.
        listView.setAdapter(new AppsAdapter(getContext(), R.layout.mhc_app_list_item, applications, theme));
    }

    public ListView getListView() {
        return listView;
    }
}
