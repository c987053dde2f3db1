/*
 * Adapts a list of ShareTarget entries for AdapterView-based lists, rendering each as a row of
 * label and icon from a caller-chosen layout. The list is kept in this class instead of
 * ArrayAdapter's own storage, so getCount, getItem and getView all read from it, and getView
 * reuses rows through a tag-held holder.
 */
package com.pelnenix.bataria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.ShareTarget;

import java.util.List;

public class IconTextAdapter extends ArrayAdapter<ShareTarget> {

    private int layoutResId;
    private List<ShareTarget> items;
    private Context context;

    public IconTextAdapter(Context context, int layoutResourceId, List<ShareTarget> shareItems) {
        // No list goes to the superclass, so its internal list stays empty; getCount and getItem
        // are overridden to read items instead.
        super(context, layoutResourceId);
        this.items = shareItems;
        this.layoutResId = layoutResourceId;
        this.context = context;
    }

    /**
     * Only swaps the reference; the view shows the new entries after notifyDataSetChanged is
     * called.
     */
    public void setItems(List<ShareTarget> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        IconTextHolder holder;
        if (row == null) {
            // Requires the context given to the constructor to be an Activity, otherwise this cast
            // throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new IconTextHolder();
            holder.textView = (TextView) row.findViewById(R.id.item_text);
            holder.iconView = (ImageView) row.findViewById(R.id.item_image);
            row.setTag(holder);
        } else {
            holder = (IconTextHolder) row.getTag();
        }

        ShareTarget item = items.get(position);

        holder.textView.setText(item.label);

        holder.iconView.setImageDrawable(item.icon);
        return row;
    }

    private static class IconTextHolder {

        private TextView textView;
        private ImageView iconView;
    }

    @Override
    public ShareTarget getItem(int position) {
        return items.get(position);
    }
}
