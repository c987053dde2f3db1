/*
 * Provides the usage-access permission popup's text and colours from app resources. The accent and
 * secondary colours both resolve the theme colour resource that GeneralUtils.getThemeColor
 * returns.
 */
package com.pelnenix.bataria.usage;

import android.content.Context;

import com.pelnenix.bataria.R;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.taltatix.monitorsdk.callbacks.PermissionStyle;

public class UsageAccessPermissionStyle implements PermissionStyle {
    @Override
    public String getEnableButtonText(Context context) {
        return context.getString(R.string.usage_access_permission_enable_button);
    }

    @Override
    public String getTitleText(Context context) {
        return context.getString(R.string.monitor_popup_usage_access_title);
    }

    @Override
    public int getAccentColor(Context context) {
        // getThemeColor returns a colour resource id, which getColor turns into a colour value.
        return  context.getResources().getColor(GeneralUtils.getThemeColor(context));
    }

    @Override
    public int getWhiteColor(Context context) {
        return context.getResources().getColor(R.color.white);
    }

    @Override
    public int getSecondaryColor(Context context) {
        return context.getResources().getColor(GeneralUtils.getThemeColor(context));
    }

    @Override
    public int getButtonBackgroundColor(Context context) {
        return context.getResources().getColor(R.color.monitor_permission_enable_button_background);
    }
}
