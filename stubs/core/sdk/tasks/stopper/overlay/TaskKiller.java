// Stand-in for the task stopper SDK's force-stop runner (outside code, not served).
package core.sdk.tasks.stopper.overlay;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltatix.clicker.library.services.ForceStopListener;
import com.taltatix.clicker.library.services.OverlayCallback;
import com.taltatix.clicker.library.services.OverlayListener;

import java.util.ArrayList;

/**
 * Plain stand-in: the real runner force-stops apps by accessibility clicks behind an overlay. This
 * one builds the overlay container, lets the app attach its view and hand over the apps, records
 * them, stops nothing, and tells the listener it has finished.
 */
public class TaskKiller {
    private static final String TAG = "TaskKiller";

    private static LinearLayout overlayParent;
    private static final ArrayList<AppInfo> items = new ArrayList<>();

    public static void forceStop(Context context, OverlayCallback callback, ForceStopListener listener, long timeoutMillis) {
        items.clear();
        overlayParent = new LinearLayout(context);
        overlayParent.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        callback.attachOverlay(overlayParent, layoutParams, new OverlayListener() {
            @Override
            public void setItems(ArrayList<AppInfo> overlayItems) {
                items.clear();
                items.addAll(overlayItems);
            }
        });
        Log.d(TAG, "forceStop (stand-in, nothing stopped) " + items + ", timeout " + timeoutMillis + " ms");
        listener.onFinished();
    }

    public static void finish(Context context) {
        if (overlayParent != null) {
            overlayParent.removeAllViews();
            overlayParent = null;
        }
        Log.d(TAG, "finish " + items);
        items.clear();
    }
}
