/*
 * Declares a single no-argument callback that implementers run when notified.
 */
package com.pelnenix.bataria.services;

public interface ServiceCallback {
    void onCallback();
}
