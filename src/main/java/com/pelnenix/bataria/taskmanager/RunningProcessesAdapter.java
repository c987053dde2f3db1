/*
 * Adapts ActivityManager.RunningAppProcessInfo entries to processlist_row views, with the same
 * checkbox selection by position as RunningAppsAdapter. For each row, getView looks up the app's
 * label and icon by treating the process name as a package name. When that lookup fails, it falls
 * back to the raw process name and the default activity icon. The description line shows the
 * process's total PSS from getProcessMemoryInfo, in megabytes with one decimal. getImportanceValue
 * turns an importance constant into its name.
 */
package com.pelnenix.bataria.taskmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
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

public class RunningProcessesAdapter extends BaseAdapter
{
    public Activity context;
    public List<ActivityManager.RunningAppProcessInfo> items;
    public LayoutInflater inflater;
    /**
     * Checked row positions, kept in step by checkedChangedListener and read back through
     * getSelectedItemsPositions.
     */
    public ArrayList<Integer> checkedItems=new ArrayList<>();
    public RunningProcessesAdapter(Activity context, List<ActivityManager.RunningAppProcessInfo> runningProcessesItems)
    {
        this.context = context;
        items=runningProcessesItems;

        if(runningProcessesItems == null)
            items=new ArrayList<>();

        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void setData(List<ActivityManager.RunningAppProcessInfo> runningProcessesItems)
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
                // Casting to Integer picks remove(Object), deleting the matching position value
                // rather than the element at that index.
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
        // The listener is detached while the recycled box is synced to checkedItems, so rebinding
        // a row does not change the stored selection.
        holder.chkProcessCheckBox.setTag(position);
        holder.chkProcessCheckBox.setOnCheckedChangeListener(null);
        holder.chkProcessCheckBox.setChecked(checkedItems.contains(position));
        holder.chkProcessCheckBox.setOnCheckedChangeListener(checkedChangedListener);

        // The memory query and package lookups run on every bind, so scrolling repeats them for
        // each row shown.
        ActivityManager.RunningAppProcessInfo currentApp=items.get(position);

        String memoryInfoText=getMemoryInfoString(currentApp);

        PackageManager packageManager = context.getPackageManager();

        holder.txtViewDescription.setText(memoryInfoText);
        ApplicationInfo appInfo=null;
        // The title starts as the process name and is kept as-is when no installed package has
        // that name.
        CharSequence appName= currentApp.processName;
        Drawable appIcon=null;
        try {
            // A process name such as a package name plus a ":suffix" is not a package name, so
            // such rows keep the raw name and default icon.
            appInfo = packageManager.getApplicationInfo(currentApp.processName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        // The icon is looked up only when the package was found; otherwise appIcon stays null and
        // the default icon is used.
        if(appInfo != null){
            appName = packageManager.getApplicationLabel(appInfo);
            try {
                appIcon = packageManager.getApplicationIcon(currentApp.processName);
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
        }
        if(appIcon == null){
            appIcon = packageManager.getDefaultActivityIcon();
        }

        holder.txtViewTitle.setText(appName);
        holder.imgViewLogo.setImageDrawable(appIcon);

        return convertView;
    }

    public static  class ViewHolder{

        ImageView imgViewLogo;
        TextView txtViewTitle ;
        TextView txtViewDescription  ;
        CheckBox chkProcessCheckBox;
    }

    /**
     * Returns the constant's name for the five listed importance levels and an empty string for 0
     * or any other value.
     */
    public  String getImportanceValue(int importance ){

        String importanceValue="";
        switch (importance)
        {
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                importanceValue = "IMPORTANCE_FOREGROUND";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                importanceValue = "IMPORTANCE_VISIBLE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                importanceValue = "IMPORTANCE_SERVICE";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                importanceValue = "IMPORTANCE_BACKGROUND";
                break;
            case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
                importanceValue = "IMPORTANCE_EMPTY";
                break;
            case 0:
            default:
                break;
        }
        return importanceValue;
    }

    /**
     * Queries memory for this single pid and formats its total PSS; on any exception the
     * exception's text becomes the description instead.
     */
    public  String getMemoryInfoString(ActivityManager.RunningAppProcessInfo currentApp ){

        String memoryInfoText="";

        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // getProcessMemoryInfo takes an array of pids and returns one MemoryInfo per pid, so
            // index 0 belongs to this process.
            int[] pids = new int[1];

            pids[0] = currentApp.pid;
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(pids);
            memoryInfo[0].getTotalPrivateDirty();
            memoryInfo[0].getTotalSharedDirty();
            int TotalPssInfo = memoryInfo[0].getTotalPss();
            // PSS is in kB. For 5300 kB: 5300/1024 = 5, and 5300%1024 = 180, then 180*10/1024 = 1,
            // giving "RAM: 5.1MB".
            memoryInfoText+= String.format("RAM: %d.%dMB", TotalPssInfo / 1024,TotalPssInfo%1024*10/1024);

        }catch (Exception ex){

            // A failure shows up as the exception text in the row rather than as a blank
            // description.
            memoryInfoText=ex.toString();
        }
        return memoryInfoText;
    }

    public void clearCheckItems(){

        checkedItems.clear();
    }
}
