package com.pelnenix.bataria;

public interface Cursor<T> {
    long getTimeout();

    boolean isClosed();

    boolean isReady();

    T next();

    boolean accept(T t);
}
