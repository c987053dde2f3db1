// Stand-in for the consent SDK's consent flow state (outside code, not served).
package app.core.consent;

import android.app.Activity;
import android.app.Dialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Knows which policy dialog of this SDK is over which activity.
 */
public class ConsentFlow {

    private static final Map<Activity, Dialog> dialogs = new WeakHashMap<>();

    /** True while a policy dialog of this SDK is showing over the activity. */
    public static boolean isShowing(Activity activity) {
        Dialog dialog = dialogs.get(activity);
        return dialog != null && dialog.isShowing();
    }

    /** PolicyPopup records each dialog it shows. */
    static void register(Activity activity, Dialog dialog) {
        dialogs.put(activity, dialog);
    }
}
