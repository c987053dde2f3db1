package com.pelnenix.bataria;

import java.util.List;
import java.util.Map;

public interface Gateway {
   @h.d.a.d_2
   MutableParams send(@h.d.a.d_2 List<? extends Message> items);

   @h.d.a.d_2
   String getUrl();

   @h.d.a.d_2
   Map<String, String> getHeaders();
}
