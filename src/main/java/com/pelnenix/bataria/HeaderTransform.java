package com.pelnenix.bataria;

import java.util.Map;

public interface HeaderTransform {
   void setHeaders(@h.d.a.d_2 Map<String, String> headers);

   @h.d.a.d_2
   byte[] transform(@h.d.a.d_2 byte[] data);
}
