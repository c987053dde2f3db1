package com.taltatix.internal_rating_sdk.callbacks;

/**
 * Receives the errors of the rating dialog (a store or mail app that cannot be opened).
 */
public interface ErrorListener {
    void onError(Exception e);
}
