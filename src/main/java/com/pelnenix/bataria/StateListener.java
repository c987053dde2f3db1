/*
 * Lifecycle callbacks for start, pause, resume, stop and finish events.
 */
package com.pelnenix.bataria;

public interface StateListener {
    void onFinish();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
