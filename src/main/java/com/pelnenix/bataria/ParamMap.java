package com.pelnenix.bataria;

import java.util.Map;

public interface ParamMap extends Named, Map<String, Object>, e.Q0.t.r0.a_2 {
    @h.d.a.e_2
    ParamMap withTag(@h.d.a.d_2 String str);
}
