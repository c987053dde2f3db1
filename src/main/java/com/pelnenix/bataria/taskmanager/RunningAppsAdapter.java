/*
 * Adapts a list of RunningAppInfo to processlist_row views and tracks which rows are checked.
 * Selection is kept as positions in checkedItems: each row's checkbox carries its position as a
 * tag, and one shared listener adds or removes that tag when the box changes. getView detaches the
 * listener while it syncs a recycled box to checkedItems, so rebinding never edits the selection.
 * Because positions and not items are stored, callers clear the selection whenever the data is
 * replaced.
 */
package com.pelnenix.bataria.taskmanager;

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

import com.pelnenix.bataria.R;

import java.util.ArrayList;
import java.util.List;

public class RunningAppsAdapter extends BaseAdapter
{
    public Activity context;
    public List<RunningAppInfo> items;
    public LayoutInflater inflater;
    /**
     * Positions of checked rows, returned directly by getSelectedItemsPositions, so callers see
     * later changes to it.
     */
    public ArrayList<Integer> checkedItems=new ArrayList<>();

    public RunningAppsAdapter(Activity context, List<RunningAppInfo> runningProcessesItems)
    {

        this.context = context;
        items=runningProcessesItems;

        if(runningProcessesItems == null)
            items=new ArrayList<>();

        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setData(List<RunningAppInfo> runningProcessesItems)
    {
        items=runningProcessesItems;
        if(runningProcessesItems == null)
            items=new ArrayList<>();
    }

    public int getCount() {
        return items.size();
    }
    public Object getItem(int position) {
        return items!=null? items.get(position): null;
    }
    /**
     * Every row has id 0; rows are told apart only by position.
     */
    public long getItemId(int position) {
        return 0;
    }


    public CompoundButton.OnCheckedChangeListener checkedChangedListener = new CompoundButton.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(CompoundButton sender, boolean isChecked) {

            if(checkedItems==null){
                checkedItems=new ArrayList<>();
            }
            if(isChecked){
                checkedItems.add((Integer) sender.getTag());
            }
            else{
                // The cast to Integer picks remove(Object), so it deletes the value equal to the
                // position, not the element at that index.
                checkedItems.remove((Integer) sender.getTag());
            }
        }
    };

    public  ArrayList<Integer> getSelectedItemsPositions(){

        return checkedItems;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;


        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.processlist_row, null);
            holder.imgViewLogo = (ImageView) convertView.findViewById(R.id.imgViewLogo);
            holder.txtViewTitle = (TextView) convertView.findViewById(R.id.txtViewTitle);
            holder.txtViewDescription = (TextView) convertView.findViewById(R.id.txtViewDescription);
            holder.chkProcessCheckBox = (CheckBox) convertView.findViewById(R.id.chkProcessCheckBox);


            convertView.setTag(holder);

        }
        else{

            holder = (ViewHolder) convertView.getTag();
        }
        // Keep this order of tag, listener removal, setChecked and listener reattach: setting the
        // box with the listener attached would add or remove positions just from scrolling.
        holder.chkProcessCheckBox.setTag(position);
        holder.chkProcessCheckBox.setOnCheckedChangeListener(null);
        holder.chkProcessCheckBox.setChecked(checkedItems.contains(position));
        holder.chkProcessCheckBox.setOnCheckedChangeListener(checkedChangedListener);

        RunningAppInfo currentApp = items.get(position);
        holder.txtViewTitle.setText(currentApp.ApplicationName);
        holder.imgViewLogo.setImageDrawable(currentApp.ApplicationIcon);
        holder.txtViewDescription.setText(currentApp.MemoryForDisplay);

        return convertView;
    }

    public static  class ViewHolder{

        ImageView imgViewLogo;
        TextView txtViewTitle ;
        TextView txtViewDescription  ;
        CheckBox chkProcessCheckBox;
    }

    public void clearCheckItems(){

        checkedItems.clear();
    }
}
