/*
 * Declares a byte-array transform that can also be given a header map.
 */
package com.pelnenix.bataria;

import java.util.Map;
import org.jetbrains.annotations.NotNull;

public interface HeaderTransform {
   void setHeaders(@NotNull Map<String, String> headers);

   @NotNull
   byte[] transform(@NotNull byte[] data);
}
