// Stand-in for the task SDK's action tracker (outside code, not served).
package core.sdk.tasks.stats.actions;

import android.util.Log;

/** Records the action of the coming task run (the real one feeds the SDK's statistics; nothing is sent here). */
public class ActionTracker {
    private static ActionType action;

    public static void setAction(ActionType type) {
        action = type;
        Log.d("ActionTracker", "action " + action);
    }
}
