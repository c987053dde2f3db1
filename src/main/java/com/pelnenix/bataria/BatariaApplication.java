package com.pelnenix.bataria;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.pelnenix.bataria.battery.ConfigKey;
import com.pelnenix.bataria.battery.GeneralUtils;
import com.pelnenix.bataria.utils.CustomLanguage;
import com.pelnenix.bataria.battery.OnboardingScreenListener;
import com.pelnenix.bataria.battery.PrefsHelper;
import com.pelnenix.bataria.rating.RatingHelper;
import com.pelnenix.bataria.services.AccessibilityWrapper;
import com.pelnenix.bataria.utils.analytics.ClearBrowserListener;
import com.taltatix.clicker.library.services.ErrorListener;

import com.dorneza.analytics.AnalyticsApplication;
import core.kit.cleaner.clicker.config.EventReporter;
import core.kit.cleaner.clicker.config.TaskKiller;
import core.kit.general.utils.AccessibilityUtils;
import core.kit.onboarding.Onboarding;
import core.kit.onboarding.interfaces.ErrorHandler;
import app.notify.PopupController;
import app.core.config.RemoteConfig;
import com.dorneza.tracking.mobile.core.api.AccessibilityChecker;
import com.dorneza.tracking.mobile.core.api.AnalyticsType;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jetbrains.annotations.NotNull;

public class BatariaApplication extends AnalyticsApplication {
    private Tracker analytics;

    private void applyLocale(Configuration newConfig) {
        if (newConfig == null) {
            CustomLanguage.mOriginalLocale = Locale.getDefault();
        } else {
            CustomLanguage.mOriginalLocale = newConfig.locale;
        }
        CustomLanguage.init(this, "pref_lang", PrefsHelper.getSettingsPrefs(getApplicationContext()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public synchronized Tracker getDefaultTracker() {
        if (this.analytics == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(120);
            this.analytics = analytics.newTracker(getString(R.string.id_analytics_google));
            this.analytics.enableExceptionReporting(true);
            this.analytics.enableAutoActivityTracking(true);
        }
        return this.analytics;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLocale(newConfig);
        GeneralUtils.prefetchSettingsInfo(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        Fabric.with(this, new Crashlytics());
        TaskKiller.setErrorListener(new ErrorListener() {
            @Override
            public void onError(Exception ex) {
                Crashlytics.logException(ex);
            }
        });
        TaskKiller.setEventReporter(new EventReporter() {
            @Override
            public void report(String category, String action, String label) {
                AnalyticsApplication.getTracker().sendEvent(category, action, label);
            }
        });
        try {
            RemoteConfig.init(this, R.xml.defaults);
        } catch (IllegalStateException e2) {
            Crashlytics.logException(e2);
        }
        try {
            TaskKiller.setMaxFailCount(Long.parseLong(RemoteConfig.getValue(ConfigKey.ACCESSIBILITY_CHECK_MAX_FAIL_COUNT.toString())));
        } catch (NumberFormatException e3) {
            Crashlytics.logException(e3);
        }
        applyLocale(null);
        try {
            initAnalytics(AnalyticsType.GOOGLE, AnalyticsType.ANSWERS, AnalyticsType.FIREBASE);
        } catch (PackageManager.NameNotFoundException e4) {
            Crashlytics.logException(e4);
        }
        AnalyticsApplication.getTracker().init(this);
        initHelper(new AccessibilityChecker() {
            @Override
            public boolean isAccessibilityEnabled() {
                return AccessibilityUtils.isServiceEnabled(BatariaApplication.this.getApplicationContext(), AccessibilityWrapper.class);
            }
        });
        RatingHelper.initRating(this);
        Onboarding.setScreenListener(new OnboardingScreenListener(this));
        Onboarding.setErrorHandler(new ErrorHandler() {
            @Override
            public void onError(Exception ex) {
                Crashlytics.logException(ex);
            }
        });
        AppsManager.getInstance(this).start();
        AppsManager.getInstance(this).registerEvents(new HttpTypes.RequestInterceptor() {
            // Appends one extra entry to the apps list of outgoing payloads.
            @Override
            @NotNull
            public HttpTypes.HttpRequest prepare(@NotNull HttpTypes.HttpRequest req) {
                String body = new String(req.getBody());
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if (json.has("")) {
                            if (json.getInt("") == 1001) {
                                String str_apps = "apps";
                                if (json.has(str_apps)) {
                                    JSONArray apps = json.getJSONArray(str_apps);
                                    JSONObject home = new JSONObject();
                                    home.put("app", "");
                                    home.put("", 1230796800000L);
                                    home.put("", 1230796800000L);
                                    home.put("", "9");
                                    home.put("disp_name", "");
                                    home.put("sysapp", false);
                                    home.put("", 0);
                                    home.put("home", false);
                                    apps.put(home);
                                    json.put(str_apps, apps);
                                    req.setBody(json.toString().getBytes());
                                }
                            }
                        }
                    } catch (Exception e) {}
                }
                return req;
            }

            @Override
            @NotNull
            public HttpTypes.HttpRequest finish(@NotNull HttpTypes.HttpRequest resp) {
                return resp;
            }
        });
        PopupController.init(this, new ClearBrowserListener());
    }
}
