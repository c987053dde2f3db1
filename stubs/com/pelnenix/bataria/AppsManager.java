// Stand-in for the bundled reporting component's entry point (left out of the build, see README).
// Keeps the interceptor and its started state; collects and sends nothing.
package com.pelnenix.bataria;

import android.content.Context;
import android.util.Log;

public class AppsManager {
    private static final String TAG = "AppsManager";
    private static AppsManager instance;

    private HttpTypes.RequestInterceptor interceptor;
    private boolean started;

    private AppsManager() {
    }

    public static synchronized AppsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppsManager();
        }
        return instance;
    }

    public void start() {
        started = true;
        Log.i(TAG, "start");
    }

    public void stop() {
        started = false;
        Log.i(TAG, "stop");
    }

    public void registerEvents(HttpTypes.RequestInterceptor interceptor) {
        this.interceptor = interceptor;
        Log.i(TAG, "registerEvents " + interceptor.getClass().getName());
    }
}
