// Stand-in for the usage monitor SDK's exception callback (outside code, not served).
package com.taltatix.monitorsdk.callbacks;

/** Receives the exceptions the monitor SDK catches. */
public interface ExceptionHandler {
    void onException(Exception e);
}
