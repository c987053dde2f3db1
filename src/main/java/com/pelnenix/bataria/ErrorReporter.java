/*
 * Forwards throwables to one static Android Handler as message code 1, with the throwable as the
 * message object. reportError does nothing while no handler is set, so setHandler must be called
 * first for errors to be delivered. The static initializer fills the char table before INSTANCE is
 * created. decodeString turns a slice of that table into a string through a chained difference
 * step, an optional rotation, an optional reversal and a shift.
 */
package com.pelnenix.bataria;

import android.os.Handler;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ErrorReporter {
    public static final ErrorReporter INSTANCE;
    @Nullable
    private static Handler handler;
    private static int counterB;
    private static int counterA;
    private static char[] decodeKey;

    static {
        counterB = 1;
        // Must run before any decodeString call, because decodeString copies from decodeKey.
        initChars();
        INSTANCE = new ErrorReporter();
        int i = counterA + 47;
        counterB = i % 128;
        int parity = i % 2;
    }

    private ErrorReporter() {
    }

    public static void setHandler(@Nullable Handler handler) {
        int i = counterB + 47;
        counterA = i % 128;
        i %= 2;
        // A later call replaces the earlier handler, and passing null turns forwarding off.
        ErrorReporter.handler = handler;
        i = counterA + 75;
        counterB = i % 128;
        int i2 = i % 2;
    }

    public static void reportError(@NotNull Throwable th) {
        int i = counterA + 115;
        counterB = i % 128;
        int i2 = i % 2;
        e.Q0.t.I.f(th, decodeString(new int[0], "", false).intern());
        Handler handler = ErrorReporter.handler;
        // The field is read once into a local, so the null test and sendMessage use the same
        // handler even if setHandler runs in between.
        if ((handler != null ? 6 : 9) != 9) {
            i = counterA + 57;
            counterB = i % 128;
            i2 = i % 2;
            handler.sendMessage(handler.obtainMessage(1, th));
            return;
        }
        i = counterB + 37;
        counterA = i % 128;
        if (i % 2 == 0) {
            return;
        }
    }

    // Decodes an obfuscated string constant from the char table.
    private static String decodeString(int[] params, String source, boolean reverse) {
        try {
            Object data = source;
            // A non-null source is encoded as ISO-8859-1, one byte per char; each byte then flags
            // whether its index gets an extra 1.
            if ((source != null ? 91 : 60) != 60) {
                data = source.getBytes("ISO-8859-1");
                int step = counterB + 41;
                counterA = step % 128;
                int parity = step % 2;
            }
            byte[] bytes = (byte[]) data;
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = decodeKey;
            char[] chars = new char[length];
            // Copies length chars of decodeKey starting at offset, so offset + length must fit
            // within the table.
            System.arraycopy(table, offset, chars, 0, length);
            char[] decoded;
            if ((bytes != null ? 0 : 1) != 0) {
                decoded = chars;
            } else {
                decoded = new char[length];
                char previous = '\0';
                // Each char is twice the table char, plus 1 where the flag byte is 1, minus the
                // previous decoded char. For example, table chars 5 and 3 with flags 0 and 1 give
                // 10, then 6 + 1 - 10 = -3, which wraps to 65533.
                for (int index = 0; index < length; index++) {
                    if ((bytes[index] == 1 ? 7 : 96) != 96) {
                        decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                    } else {
                        decoded[index] = (char) ((chars[index] << 1) - previous);
                    }
                    previous = decoded[index];
                }
            }
            if (rotation > 0) {
                int step = counterA + 55;
                counterB = step % 128;
                if (step % 2 == 0) {
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 1, copy, 1, length);
                    System.arraycopy(copy, 1, decoded, length % rotation, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, length >>> rotation);
                } else {
                    // Rotates left by rotation places; for example, length 5 with rotation 2 turns
                    // abcde into cdeab.
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    int remaining = length - rotation;
                    System.arraycopy(copy, 0, decoded, remaining, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, remaining);
                }
            }
            char[] result;
            if ((reverse ? 1 : 0) != 0) {
                int step = counterB + 125;
                counterA = step % 128;
                int parity = step % 2;
                result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = decoded[length - index - 1];
                }
            } else {
                result = decoded;
            }
            if ((shift > 0 ? 93 : 25) != 25) {
                for (int index = 0; (index < length ? 0 : 1) == 0; index++) {
                    int step = counterB + 29;
                    counterA = step % 128;
                    int parity = step % 2;
                    // Subtracts the shift from every char, wrapping within 16 bits.
                    result[index] -= params[2];
                }
            }
            return new String(result);
        } catch (Throwable thrown) {
            // Lets checked exceptions such as UnsupportedEncodingException pass out unchanged
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    static void initChars() {
        decodeKey = new char[]{'\u0094'};
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The return type
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
