package com.pelnenix.bataria;

import h.d.a.d_2;
import h.d.a.e_2;

import java.net.URL;
import java.util.Map;

public final class HttpTypes {

    public interface RequestInterceptor {
        @d_2
        HttpRequest prepare(@d_2 HttpRequest request);

        @d_2
        HttpRequest finish(@d_2 HttpRequest request);
    }

    public interface HttpRequest {
        @d_2
        URL getUrl();

        void setUrl(@d_2 URL url);

        @e_2
        Map<String, String> getHeaders();

        void setHeaders(@d_2 Map<String, String> headers);

        @e_2
        byte[] getBody();

        void setBody(@d_2 byte[] body);
    }
}
