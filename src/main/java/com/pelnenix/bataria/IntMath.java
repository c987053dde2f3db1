/*
 * Small integer helpers. wrapIndex steps back one slot circularly, so wrapIndex(0, 5) gives 4. A
 * zero size or divisor throws ArithmeticException.
 */
package com.pelnenix.bataria;

public final class IntMath {
    public static int wrapIndex(int index, int size) {
        return (index + size - 1) % size;
    }

    public static int remainder(int value, int divisor) {
        return value % divisor;
    }

    public static int divide(int value, int divisor) {
        return value / divisor;
    }

    public static int multiplyAdd(int value, int offset, int factor) {
        return (value * factor) + offset;
    }
}
