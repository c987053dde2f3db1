/*
 * Plain holder for one running app's label, icon, package name, system flag and memory text.
 */
package com.pelnenix.bataria.taskmanager;

import android.graphics.drawable.Drawable;

public class RunningAppInfo {

    public CharSequence ApplicationName;
    public Drawable ApplicationIcon;
    public String ApplicationPackageName;
    public boolean IsSystem;
    public String MemoryForDisplay;
}
