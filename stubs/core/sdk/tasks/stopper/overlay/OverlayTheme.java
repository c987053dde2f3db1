// Stand-in for the task stopper SDK's overlay theme (outside code, not served).
package core.sdk.tasks.stopper.overlay;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Gives the overlay view a dark translucent background with white texts. */
public class OverlayTheme {
    private static final int BACKGROUND = 0xE6202020;

    public static void apply(View view, Resources resources) {
        if (view == null) {
            return;
        }
        int pad = Math.round(16 * resources.getDisplayMetrics().density);
        view.setBackgroundColor(BACKGROUND);
        view.setPadding(pad, pad, pad, pad);
        tintTexts(view);
    }

    private static void tintTexts(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tintTexts(group.getChildAt(i));
            }
        }
    }
}
