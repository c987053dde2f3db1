/*
 * Shows AppInfo entries as checkable rows and tracks which rows are checked as a set of row
 * positions. getView binds each row, tagging its checkbox with the position and sharing one
 * listener that adds or removes that position from selected; toggleSelectAll flips between all and
 * none and logs the choice. getSelected hands out the live set itself.
 */
package com.pelnenix.bataria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import core.engine.base.booster.process.AppInfo;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.ScreenNames;
import com.pelnenix.bataria.utils.analytics.AnalyticsLogger;
import com.pelnenix.bataria.utils.analytics.TaskManagerScreen;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProcessListAdapter extends BaseAdapter {

    /**
     * Holds row positions, not AppInfo objects, in insertion order; setItems does not clear it, so
     * stored positions stay as they were when the list is replaced.
     */
    private Set<Integer> selected;
    private List<AppInfo> items;
    private Context context;
    private LayoutInflater inflater;
    private ScreenNames labels;

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Save the selected item info
            if (selected == null) {
                selected = new LinkedHashSet<>();
            }

            if (isChecked) {
                selected.add((Integer) buttonView.getTag(R.id.tagCheckedItem));
            } else {
                selected.remove((Integer) buttonView.getTag(R.id.tagCheckedItem));
            }
        }
    };

    public ProcessListAdapter(Activity context, ScreenNames labels, List<AppInfo> items) {
        this.context = context;
        this.labels = labels;
        this.selected = new LinkedHashSet<>();
        setItems(items);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Compares with >= so the state still counts as all selected if the list has fewer rows than
     * stored positions; an empty list with no selection gives 0 >= 0, so a toggle clears and logs
     * "+U".
     */
    private boolean isAllSelected() {
        return selected.size() >= items.size();
    }

    private void selectAll() {
        clearSelection();
        for (int i = 0; i < items.size(); i++) {
            // Adds positions 0 to size-1, so five items give {0,1,2,3,4}.
            selected.add(i);
        }
    }

    public void clearSelection() {
        selected.clear();
    }

    public void toggleSelectAll() {
        String label;
        if (isAllSelected()) {
            clearSelection();
            label = "U";
        } else {
            selectAll();
            label = "S";
        }
        // Logs the SelectAll action's label with "+U" when the toggle cleared the selection and
        // "+S" when it selected every row.
        AnalyticsLogger
            .logUpgradeSource(labels.getLabel(TaskManagerScreen.Action.SelectAll.name()), "+" + label);
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ProcessRowHolder holder;
        if (rowView == null) {
            holder = new ProcessRowHolder();
            rowView = inflater.inflate(R.layout.process_list_row, null);
            holder.iconView = (ImageView) rowView.findViewById(R.id.imgViewLogo);
            holder.titleView = (TextView) rowView.findViewById(R.id.txtViewTitle);
            holder.descriptionView = (TextView) rowView.findViewById(R.id.txtViewDescription);
            holder.checkBox = (CheckBox) rowView.findViewById(R.id.chkProcessCheckBox);
            rowView.setTag(holder);
        } else {
            holder = (ProcessRowHolder) convertView.getTag();
        }

        // Tag the checkbox with its row position so the
        // checked listener knows which item to update.
        holder.checkBox.setTag(R.id.tagCheckedItem, position);
        // The tag is set first because setChecked may fire the listener left from an earlier
        // binding; with the new position already tagged, that callback only touches the position
        // whose state it already matches, not the row that used this view before.
        holder.checkBox.setChecked(selected.contains(position));
        holder.checkBox.setOnCheckedChangeListener(checkedListener);

        AppInfo info = items.get(position);
        holder.titleView.setText(info.getName());
        holder.iconView.setImageDrawable(info.getIcon());
        if (info.getMemorySize() > 0) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(info.getFormattedMemory(context));
        } else {
            holder.descriptionView.setVisibility(View.GONE);
            holder.descriptionView.setText("");
        }
        return rowView;
    }

    public void setItems(List<AppInfo> items) {
        // A null list becomes an empty one so getView, isAllSelected and selectAll can call size
        // and get without null checks.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public Set<Integer> getSelected() {
        return selected;
    }

    private static class ProcessRowHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView descriptionView;
        private CheckBox checkBox;
    }
}
