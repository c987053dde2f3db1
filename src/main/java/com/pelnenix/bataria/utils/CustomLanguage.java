/*
 * Applies a chosen locale to a context's resources and to the default Locale of the JVM. The init
 * overloads read the language code from the general SharedPreferences and pass it to setLanguage.
 * setLanguage parses Android resource style (es-rES), hyphen style (pt-BR), underscore style
 * (es_ES) or a bare language (fr) into a Locale. The codes "" and default map back to
 * mOriginalLocale, which this class only reads, so the caller must set it first for that path to
 * change anything.
 */
package com.pelnenix.bataria.utils;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.crashlytics.android.Crashlytics;

import java.util.Locale;

public class CustomLanguage {

    public static Locale mOriginalLocale;
    public static final String default_language = "default";

    public static void init(final ContextWrapper context, final String langPrefName) {
        SharedPreferences prefs = SharedPreferencesHelper.getGeneralSettings(context.getApplicationContext());
        init(context, langPrefName, prefs);
    }

    public static void init(final ContextWrapper context, final String langPrefName, SharedPreferences prefs) {
        // A missing preference gives the empty string, which setLanguage ignores unless forced, so
        // the current locale stays.
        setLanguage(context, prefs.getString(langPrefName, ""));
    }

    public static void setLanguage(final ContextWrapper context, final String languageCode) {
        setLanguage(context, languageCode, false);
    }

    public static void setLanguage(final ContextWrapper context, final String languageCode, boolean force) {
        // Without force, an empty code leaves the locale untouched. With force, it falls through
        // and restores mOriginalLocale.
        if(languageCode.equals("") && !force)
            return;
        try {
            Locale newLocale;

            if (languageCode.equals("") || languageCode.equals(default_language)) {
                newLocale = mOriginalLocale;
            } else if (languageCode.contains("-r") || languageCode.contains("-")) { // es-rES for android
                // The regex splits on a hyphen optionally followed by r, so es-rES gives es and
                // ES, and pt-BR gives pt and BR. A code ending in a hyphen leaves a single part,
                // so index 1 throws, and the outer catch logs it.
                String[] language_region = languageCode.split("\\-(r)?");
                newLocale = new Locale(language_region[0], language_region[1]);
            }else{      // es_ES
                String[] languageParts = languageCode.split("_");

                // A code without an underscore, such as fr, becomes a language-only Locale.
                if(languageParts.length < 2)
                    newLocale = new Locale(languageCode);
                else
                    newLocale = new Locale(languageParts[0], languageParts[1]);
            }

            // This is null only when the original locale was chosen but never set, and in that
            // case nothing changes.
            if(newLocale == null) return;
            try
            {
                // The base context's Resources configuration is changed in place so later resource
                // lookups use the new locale. The default Locale is set only if that update
                // succeeds, and failures in this block are swallowed without logging.
                Resources res = context.getBaseContext().getResources();
                Configuration conf = res.getConfiguration();
                conf.locale = newLocale;
                res.updateConfiguration(conf, res.getDisplayMetrics());

                Locale.setDefault(newLocale);
            }
            catch(Exception ex)
            {

            }
        }
        catch(Exception ex)
        {
            Crashlytics.logException(ex);
        }
    }

    public static Locale getOriginalLocale() {
        return mOriginalLocale;
    }

}
