package com.pelnenix.bataria;

public interface ResultListener {
    void onError(@h.d.a.e_2 ApiResponse apiResponse, @h.d.a.d_2 Exception exception);

    void onResult(@h.d.a.e_2 ApiResponse apiResponse);
}
