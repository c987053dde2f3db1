// Stand-in for the clicker SDK's error callback (outside code, not served).
package com.taltatix.clicker.library.services;

/** Receives the exceptions the clicker catches. */
public interface ErrorListener {
    void onError(Exception ex);
}
