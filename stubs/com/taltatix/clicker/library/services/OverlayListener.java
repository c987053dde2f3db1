// Stand-in for the clicker SDK's overlay listener (outside code, not served).
package com.taltatix.clicker.library.services;

import java.util.ArrayList;

import core.sdk.tasks.stopper.overlay.AppInfo;

/** The SDK's side of the overlay: takes the apps to stop. */
public interface OverlayListener {
    void setItems(ArrayList<AppInfo> items);
}
