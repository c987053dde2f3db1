// Stand-in for the UI kit's view visibility helper (outside code, not served).
package common.ui.view.util;

import android.view.View;

/** Sets the visibility of two views found under a root. */
public class VisibilityUtils {
    public static void setVisibilities(View root, int id1, int visibility1, int id2, int visibility2) {
        root.findViewById(id1).setVisibility(visibility1);
        root.findViewById(id2).setVisibility(visibility2);
    }
}
