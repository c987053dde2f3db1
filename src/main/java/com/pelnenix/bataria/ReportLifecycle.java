package com.pelnenix.bataria;

public interface ReportLifecycle {
    void flush();

    void start();
}
