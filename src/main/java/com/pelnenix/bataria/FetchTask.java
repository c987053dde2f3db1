/*
 * Runs one network exchange for the stored ApiResponse client and listener: run() opens a
 * connection through ApiResponse.openConnection, reads the reply with ApiResponse.readResponse and
 * passes it to onResult, or to onError when the reply carries an error. An Exception raised along
 * that path is caught and reported as onError with a null response when a listener exists. The
 * connection is disconnected on both normal and abnormal exit. The static counters are shared by
 * every instance.
 */
package com.pelnenix.bataria;

import e.Q0.t.I;
import java.net.HttpURLConnection;

/**
 * Internal task that performs a network fetch and notifies the caller through the
 * provided {@link ResultListener}.
 */
final class FetchTask implements Runnable {

    /**
     * Static counters kept in 0..127 by the modulo-128 updates in decode and run, shared across
     * all FetchTask instances without synchronization.
     */
    private static int tickA = 1;
    private static int tickB;
    private static char[] table = {};

    private ApiResponse client;
    private ResultListener listener;

    /**
     * Decodes an obfuscated string from a slice of the lookup table.
     */
    private static String decode(final int[] arr, final String str, final boolean rev) {
        try {
            byte[] bytes = str != null ? str.getBytes("") : null;
            int i = 0;
            int start = arr[0];
            int len = arr[1];
            int offset = arr[2];
            int split = arr[3];
            char[] source = table;
            char[] cArr = new char[len];
            // Copies len characters starting at arr[0]; a slice running past the end of table
            // throws, and the throwable is rethrown unchanged.
            System.arraycopy(source, start, cArr, 0, len);
            char[] cArr2;
            if (bytes == null) {
                cArr2 = cArr;
            } else {
                cArr2 = new char[len];
                char ptr = '\0';
                // Each output char is twice the input char, plus one when the matching byte is 1,
                // minus the previous output char, so every step depends on the one before; input
                // 10, byte 1 and previous 5 give 20+1-5=16.
                for (int j = 0; j < len; j++) {
                    int i2 = tickA + 109;
                    tickB = i2 % 128;
                    int i3 = i2 % 2;
                    if (bytes[j] == 1) {
                        cArr2[j] = (char) ((cArr[j] << 1) + 1 - ptr);
                    } else {
                        cArr2[j] = (char) ((cArr[j] << 1) - ptr);
                    }
                    ptr = cArr2[j];
                }
            }
            // Rotates left by split: with len 5 and split 2, chars 0 and 1 move to positions 3 and
            // 4 while chars 2..4 move to 0..2.
            if (split > 0) {
                char[] cArr3 = new char[len];
                System.arraycopy(cArr2, 0, cArr3, 0, len);
                int i3 = len - split;
                System.arraycopy(cArr3, 0, cArr2, i3, split);
                System.arraycopy(cArr3, split, cArr2, 0, i3);
            }
            char[] cArr4;
            if (rev) {
                cArr4 = new char[len];
                for (int j = 0; j < len; j++) {
                    cArr4[j] = cArr2[len - j - 1];
                }
            } else {
                cArr4 = cArr2;
            }
            if (offset > 0) {
                int i7 = tickB + 101;
                tickA = i7 % 128;
                for (; i < len; i++) {
                    cArr4[i] -= arr[2];
                }
            }
            return new String(cArr4);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Executes the fetch operation and forwards the outcome to the listener.
     * Errors are reported via {@link ResultListener#onError(ApiResponse, Exception)}.
     */
    @Override
    public final void run() {
        HttpURLConnection connection = null;
        Exception failure = null;
        try {
            try {
                // If execution continues past I.f() with no listener, the later onResult or
                // onError call throws, is caught by the Exception handler below and goes
                // unreported because the listener is null.
                if (this.listener == null) {
                    int i1 = tickA + 47;
                    tickB = i1 % 128;
                    if (i1 % 2 != 0) {
                        I.f();
                        throw null;
                    }
                    I.f();
                    int i3 = tickB + 95;
                    tickA = i3 % 128;
                    int i4 = i3 % 2;
                }
                connection = ApiResponse.openConnection(this.client);
                ApiResponse response = ApiResponse.readResponse(this.client, connection);
                if (response.error == null) {
                    this.listener.onResult(response);
                } else {
                    int i4 = tickB + 125;
                    tickA = i4 % 128;
                    int i5 = i4 % 2;
                    ResultListener resultListener = this.listener;
                    Exception error = response.error;
                    if (error == null) {
                        I.f();
                    }
                    resultListener.onError(response, error);
                }
            } catch (Exception e) {
                failure = e;
            }
            if (failure != null) {
                ResultListener resultListener = this.listener;
                if (resultListener != null) {
                    resultListener.onError(null, failure);
                }
                decode(new int[]{}, "", false).intern();
            }
        } catch (Throwable th) {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e2) {
                    decode(new int[]{}, "", false).intern();
                }
            }
            throw rethrow(th);
        }
        if (connection != null) {
            boolean done;
            if (failure == null) {
                int i1 = tickA + 117;
                tickB = i1 % 128;
                done = i1 % 2 == 0;
            } else {
                int i1 = tickA + 105;
                tickB = i1 % 128;
                done = i1 % 2 == 0;
            }
            try {
                connection.disconnect();
                if (!done) {
                    throw null;
                }
            } catch (Exception e3) {
                decode(new int[]{}, "", false).intern();
            }
        }
    }

    FetchTask(final ApiResponse client, final ResultListener listener) {
        this.client = client;
        this.listener = listener;
    }

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to T is erased at
     * runtime, and the RuntimeException return type lets callers write throw rethrow(t) so the
     * call site ends the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
