/*
 * Declares a named mutable string-keyed map that can merge entries from another map.
 */
package com.pelnenix.bataria;

import e.Q0.t.r0.g_2;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public interface MutableParams extends Named, Map<String, Object>, g_2 {
    @NotNull
    MutableParams mergeFrom(@NotNull Map<String, ? extends Object> from);
}
