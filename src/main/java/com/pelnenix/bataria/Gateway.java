/*
 * Declares a transport that sends message lists, returns MutableParams, and exposes its URL and
 * headers.
 */
package com.pelnenix.bataria;

import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public interface Gateway {
   @NotNull
   MutableParams send(@NotNull List<? extends Message> items);

   @NotNull
   String getUrl();

   @NotNull
   Map<String, String> getHeaders();
}
