/*
 * Callbacks that receive an optional ApiResponse, either on success or with the exception that
 * failed.
 */
package com.pelnenix.bataria;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResultListener {
    void onError(@Nullable ApiResponse apiResponse, @NotNull Exception exception);

    void onResult(@Nullable ApiResponse apiResponse);
}
