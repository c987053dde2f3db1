// Stand-in for the cleaner clicker SDK's configuration (outside code, not served).
package core.kit.cleaner.clicker.config;

import android.util.Log;

import com.taltatix.clicker.library.services.ErrorListener;

/** Holds the clicker's error listener, event reporter and accessibility-check fail limit for the process. */
public class TaskKiller {
    private static final String TAG = "ClickerConfig";

    private static ErrorListener errorListener;
    private static EventReporter eventReporter;
    private static long maxFailCount;

    public static void setErrorListener(ErrorListener listener) {
        errorListener = listener;
        Log.d(TAG, "error listener set");
    }

    public static void setEventReporter(EventReporter reporter) {
        eventReporter = reporter;
        Log.d(TAG, "event reporter set");
    }

    public static void setMaxFailCount(long count) {
        maxFailCount = count;
        Log.d(TAG, "max fail count " + maxFailCount);
    }
}
