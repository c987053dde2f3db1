package com.pelnenix.bataria;

import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ParamMap extends Named, Map<String, Object>, e.Q0.t.r0.a_2 {
    @Nullable
    ParamMap withTag(@NotNull String str);
}
