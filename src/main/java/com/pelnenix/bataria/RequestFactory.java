package com.pelnenix.bataria;

import e.Q0.t.I;
import org.jetbrains.annotations.NotNull;
import java.util.Map;

/**
 * Factory for building the Envelope request object.
 */
public final class RequestFactory {

    public static final Builder builder = new Builder((byte) 0);

    public static final class Builder {

        private static char shift = '\u0005';
        private static int counter;
        private static int cursor = 1;
        private static char[] table = {};

        private Builder() {
        }

        /**
         * Creates an envelope for the given url, body and headers.
         */
        @NotNull
        public static Envelope create(
                @NotNull String url,
                @NotNull byte[] body,
                @NotNull Map<String, String> headers
        ) {
            try {
                I.f(url, decodeText("", 3, (byte) 37).intern());
                I.f(body, decodeText("", 4, (byte) 119).intern());
                I.f(headers, decodeText("", 7, (byte) 112).intern());
                Envelope envelope = new Envelope(url, headers, body);
                int i = cursor + 5;
                counter = i % 128;
                int i1 = i % 2;
                return envelope;
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }

        public Builder(byte marker) {
            this();
        }

        /**
         * Optionally transforms the body and the headers, then compresses the body if present.
         */
        public static void encodeBody(Envelope envelope, boolean shouldEncrypt) {
            HeaderTransform transform = new PayloadEncryptor();
            I.f(envelope, decodeText("", 14, (byte) 118).intern());
            I.f(transform, decodeText("", 10, (byte) 64).intern());
            byte[] body = envelope.getBody();
            if (shouldEncrypt) {
                int i1 = counter + 39;
                cursor = i1 % 128;
                int i2 = i1 % 2;
                if (body != null) {
                    body = transform.transform(body);
                    int i3 = counter + 81;
                    cursor = i3 % 128;
                    int i4 = i3 % 2;
                }
                transform.setHeaders(envelope.headers);
            }
            if (body != null) {
                Compression.GzipCodec compressor = Compression.codec;
                body = Compression.GzipCodec.compress(body);
                envelope.headers.put(decodeText("", 16, (byte) 40).intern(), decodeText("", 4, (byte) 89).intern());
            } else {
                int i1 = counter + 21;
                cursor = i1 % 128;
                int i2 = i1 % 2;
            }
            envelope.body = body;
        }

        /**
         * Decodes an obfuscated string through the lookup table.
         */
        private static String decodeText(String s, int len, byte key) {
            char[] chars = null;
            if (s != null) {
                chars = s.toCharArray();
                int i = counter + 101;
                cursor = i % 128;
            }
            char[] alphabet2 = table;
            char mod = shift;
            char[] buf = new char[len];
            if (len % 2 != 0) {
                len--;
                buf[len] = (char) (chars[len] - key);
            }
            if (len > 1) {
                int idx = 0;
                while (idx < len) {
                    char letter2 = chars[idx];
                    int nextIdx = idx + 1;
                    char letter1 = chars[nextIdx];
                    if (letter2 == letter1) {
                        int next = counter + 81;
                        cursor = next % 128;
                        if (next % 2 == 0) {
                            buf[idx] = (char) (letter2 << key);
                            buf[idx << 1] = (char) (letter1 % key);
                        } else {
                            buf[idx] = (char) (letter2 - key);
                            buf[nextIdx] = (char) (letter1 - key);
                        }
                    } else {
                        int idx1 = IntMath.divide(letter2, mod);
                        int rem1 = IntMath.remainder(letter2, mod);
                        int idx2 = IntMath.divide(letter1, mod);
                        int rem2 = IntMath.remainder(letter1, mod);
                        if (rem1 != rem2) {
                            if (idx1 == idx2) {
                                int wi1 = IntMath.wrapIndex(rem1, mod);
                                int wi2 = IntMath.wrapIndex(rem2, mod);
                                int m1 = IntMath.multiplyAdd(idx1, wi1, mod);
                                int m2 = IntMath.multiplyAdd(idx2, wi2, mod);
                                buf[idx] = alphabet2[m1];
                                buf[nextIdx] = alphabet2[m2];
                            } else {
                                int m1 = IntMath.multiplyAdd(idx1, rem2, mod);
                                int m2 = IntMath.multiplyAdd(idx2, rem1, mod);
                                buf[idx] = alphabet2[m1];
                                buf[nextIdx] = alphabet2[m2];
                            }
                        } else {
                            int i4 = cursor + 17;
                            counter = i4 % 128;
                            int i5 = i4 % 2;
                            int wi1 = IntMath.wrapIndex(idx1, mod);
                            int wi2 = IntMath.wrapIndex(idx2, mod);
                            int m1 = IntMath.multiplyAdd(wi1, rem1, mod);
                            int m2 = IntMath.multiplyAdd(wi2, rem2, mod);
                            buf[idx] = alphabet2[m1];
                            buf[nextIdx] = alphabet2[m2];
                        }
                    }
                    idx += 2;
                    int i3 = cursor + 21;
                    counter = i3 % 128;
                    int i4 = i3 % 2;
                }
            }
            return new String(buf);
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
