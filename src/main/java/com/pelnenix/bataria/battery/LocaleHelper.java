/*
 * Applies a locale chosen by a tag to a context's resources and to the JVM default locale.
 * setLocale reads the tag from the settings preferences under the given key, and
 * setLocaleFromPreferences does the same with caller-supplied preferences. Both pass the tag to
 * applyLocale without forcing. applyLocale maps an empty or "default" tag to fallbackLocale,
 * parses other tags, and logs any exception to Crashlytics instead of throwing it.
 */
package com.pelnenix.bataria.battery;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.crashlytics.android.Crashlytics;

import java.util.Locale;

public class LocaleHelper {
    private final static String DEFAULT_TAG = "default";
    /**
     * Public and mutable, and null until some caller assigns it; while it is null, a "default" tag
     * changes nothing.
     */
    public static Locale fallbackLocale = null;

    public static Locale getFallbackLocale() {
        return fallbackLocale;
    }

    public static void setLocale(ContextWrapper wrapper, String prefKey) {
        setLocaleFromPreferences(wrapper, prefKey, PrefsHelper.getSettingsPrefs(wrapper.getApplicationContext()));
    }

    private static void setLocaleQuietly(ContextWrapper wrapper, String tag) {
        applyLocale(wrapper, tag, false);
    }

    public static void setLocaleFromPreferences(ContextWrapper wrapper, String prefKey, SharedPreferences prefs) {
        String localeTag;
        // A missing key yields "", which applyLocale ignores because this path never forces.
        localeTag = prefs.getString(prefKey, "");
        setLocaleQuietly(wrapper, localeTag);
    }

    public static void applyLocale(ContextWrapper wrapper, String localeTag, boolean forceApply) {
        // With an empty tag and forceApply false, the method returns at once and leaves the
        // current configuration untouched.
        if (!localeTag.equals("") || forceApply) {
            try {
                Locale locale;
                if (localeTag.equals("") || localeTag.equals(DEFAULT_TAG)) {
                    locale = fallbackLocale;
                } else {
                    String[] split;
                    if (localeTag.contains("") || localeTag.contains("-")) {
                        split = localeTag.split("");
                        locale = new Locale(split[0], split[1]);
                    } else {
                        split = localeTag.split("_");
                        if (split.length < 2) {
                            locale = new Locale(localeTag);
                        } else {
                            locale = new Locale(split[0], split[1]);
                        }
                    }
                }
                // A null locale comes only from fallbackLocale being unset, and in that case both
                // resources and the default locale stay unchanged.
                if (locale != null) {
                    try {
                        Resources localeResources = wrapper.getBaseContext().getResources();
                        Configuration localeConfiguration = localeResources.getConfiguration();
                        localeConfiguration.locale = locale;
                        localeResources.updateConfiguration(localeConfiguration, localeResources.getDisplayMetrics());
                        // Setting the JVM default as well keeps Locale.getDefault formatting in
                        // step with the resources updated just above.
                        Locale.setDefault(locale);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }
}
