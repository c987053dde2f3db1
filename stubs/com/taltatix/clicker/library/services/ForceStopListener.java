// Stand-in for the clicker SDK's force-stop listener (outside code, not served).
package com.taltatix.clicker.library.services;

/** Told when a force stop run ends, and of its remaining time while it runs. */
public interface ForceStopListener {
    void onFinished();

    void onTimeUpdate(long timeMillis);
}
