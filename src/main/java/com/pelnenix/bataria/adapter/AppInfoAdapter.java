/*
 * Displays a list of AppInfo entries in a RecyclerView, one row per entry showing name, icon and,
 * when known, memory use. onCreateViewHolder inflates a row and its holder looks up the three
 * views once; onBindViewHolder then hands the item at each position to the holder's bind.
 */
package com.pelnenix.bataria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.engine.base.booster.process.AppInfo;

import com.pelnenix.bataria.R;

import java.util.List;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.AppInfoViewHolder> {

    /**
     * Stored as passed in, and may be null, which getItemCount treats as an empty list.
     */
    private List<AppInfo> items;

    public AppInfoAdapter(List<AppInfo> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(
        AppInfoAdapter.AppInfoViewHolder appInfoViewHolder, int i) {
        AppInfo item = items.get(i);
        appInfoViewHolder.bind(item);
    }

    @Override
    public AppInfoAdapter.AppInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent so its layout params apply, but with attachToRoot false,
        // since RecyclerView attaches the view itself.
        return new AppInfoViewHolder(LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.lo_item_application_info_extra, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class AppInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView memoryView;
        private ImageView iconView;

        AppInfoViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            nameView = view.findViewById(R.id.txtItmAppInfoName);
            memoryView = view.findViewById(R.id.txtItmAppInfoMemory);
            iconView = view.findViewById(R.id.imgItmAppInfoIcon);
        }

        void bind(AppInfo info) {
            nameView.setText(info.getName());
            iconView.setImageDrawable(info.getIcon());
            // A memory size of zero or less hides the line; the text is also cleared so a recycled
            // holder keeps no stale value from an earlier row.
            if (info.getMemorySize() > 0) {
                memoryView.setVisibility(View.VISIBLE);
                memoryView.setText(info.getFormattedMemory(itemView.getContext()));
            } else {
                memoryView.setVisibility(View.GONE);
                memoryView.setText("");
            }
        }
    }
}
