// Stand-in for the clicker SDK's service callback (outside code, not served).
package com.taltatix.clicker.library.services;

/** Implemented by the app's accessibility service; the clicker asks it for global actions. */
public interface ClickerCallback {
    void performGlobalAction2(int action);
}
