/*
 * Lazily builds the list of two promoted apps from string and drawable resources and keeps it in a
 * static field, rebuilding it only while that field is null or empty.
 */
package com.pelnenix.bataria.battery;

import android.content.Context;

import com.pelnenix.bataria.R;
import com.peldaria.mhclauncher.library.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class PromotedApps {

	/**
	 * Shared by every caller. getPromotedApps returns this list itself, so any change a caller
	 * makes remains for later calls.
	 */
	private static List<AppInfo> promotedApps;

	public static List<AppInfo> getPromotedApps(final Context context) {
		if (promotedApps == null || promotedApps.isEmpty()) {
			promotedApps = new ArrayList<>();
			final String trackingInstall = context.getString(R.string.id_analytics_tracking_install);
			promotedApps.add(
					new AppInfo(context.getString(R.string.mhc_speedbooster_name), context.getString(R.string.mhc_speedbooster_package), R.drawable.ic_speedbooster, trackingInstall, trackingInstall));
			promotedApps.add(
					new AppInfo(context.getString(R.string.mhc_cleandroid_name), context.getString(R.string.mhc_cleandroid_package), R.drawable.ic_clean_droid, trackingInstall, trackingInstall));
		}
		return promotedApps;
	}
}
