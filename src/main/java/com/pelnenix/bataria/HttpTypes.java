/*
 * Groups the two contracts for outgoing HTTP calls: a mutable request with URL, headers and body,
 * and an interceptor that sees that request at two points.
 */
package com.pelnenix.bataria;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.net.URL;
import java.util.Map;

public final class HttpTypes {

    /**
     * Each hook must return a non-null request, which may be the edited input or a replacement
     * object.
     */
    public interface RequestInterceptor {
        @NotNull
        HttpRequest prepare(@NotNull HttpRequest request);

        @NotNull
        HttpRequest finish(@NotNull HttpRequest request);
    }

    public interface HttpRequest {
        @NotNull
        URL getUrl();

        void setUrl(@NotNull URL url);

        @Nullable
        Map<String, String> getHeaders();

        void setHeaders(@NotNull Map<String, String> headers);

        @Nullable
        byte[] getBody();

        void setBody(@NotNull byte[] body);
    }
}
