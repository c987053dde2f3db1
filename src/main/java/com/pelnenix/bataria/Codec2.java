package com.pelnenix.bataria;

public interface Codec2<T> {
    T encode(T value);
    T decode(T value);
}
