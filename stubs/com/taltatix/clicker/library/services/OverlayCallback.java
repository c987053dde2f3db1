// Stand-in for the clicker SDK's overlay callback (outside code, not served).
package com.taltatix.clicker.library.services;

import android.view.View;
import android.widget.LinearLayout;

import core.sdk.tasks.stopper.overlay.AppInfo;

/** The app's side of the overlay shown while apps are being stopped. */
public interface OverlayCallback {
    void hideOverlay();

    /** Add the app's overlay view to attachParentView and hand listener the items being stopped. */
    void attachOverlay(View attachParentView, LinearLayout.LayoutParams layoutParams, OverlayListener listener);

    void removeOverlay();

    void onOverlayFinished(OverlayListener listener);

    void onOverlayItemSelected(AppInfo item);
}
