/*
 * Generic cursor contract: timeout, readiness, clearing, fetching and accepting items.
 */
package com.pelnenix.bataria;

public interface Cursor<T> {
    long getTimeout();

    boolean clear();

    boolean isReady();

    T next();

    boolean accept(T t);
}
