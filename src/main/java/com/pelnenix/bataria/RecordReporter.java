package com.pelnenix.bataria;

import e.Q0.t.I;
import org.jetbrains.annotations.NotNull;

public abstract class RecordReporter {
    private static int charBias = 181;
    private static boolean useChars = true;
    private static boolean useBytes = true;
    private static int mixState;
    private static int mixPhase = 1;
    private static char[] charTable = {};
    @NotNull
    public final ChargeRecord record;
    @NotNull
    public final SessionConfig sink;
    public final long startTime;

    @NotNull
    public abstract ReportLifecycle openSession();

    public RecordReporter(@NotNull ChargeRecord record, @NotNull SessionConfig sink) {
        I.f(record, decodeText(null, 127, null, "").intern());
        I.f(sink, decodeText(null, 127, null, "").intern());
        this.record = record;
        this.sink = sink;
        KeyValueCache sessionConfig = this.sink.callback;
        ChargeRecord record2 = this.record;
        I.f(record2, KeyValueCache.decodeString(162, 10, '\u741c').intern());
        if (sessionConfig.storage == null) {
            I.k(KeyValueCache.decodeString(23, 17, '\u0000').intern());
        }
        sessionConfig.storage.getLong(new StringBuilder().append(KeyValueCache.decodeString(207, 18, '\uda25').intern()).append(record2.label).toString(), 0L);
        KeyValueCache sessionConfig2 = this.sink.callback;
        ChargeRecord chargeRecord = this.record;
        I.f(chargeRecord, KeyValueCache.decodeString(162, 10, '\u741c').intern());
        if (sessionConfig2.storage == null) {
            I.k(KeyValueCache.decodeString(23, 17, '\u0000').intern());
        }
        this.startTime = sessionConfig2.storage.getLong(new StringBuilder().append(KeyValueCache.decodeString(172, 21, '\u14ff').intern()).append(chargeRecord.label).toString(), chargeRecord.durationMillis);
    }

    // Decodes a string through the char table, from bytes, chars or int codes.
    private static String decodeText(int[] codes, int offset, String chars, String bytesSource) {
        try {
            Object charSource = chars;
            mixPhase = (mixState + 87) % 128;
            int index = 0;
            byte[] bytes = (byte[]) (bytesSource != null ? bytesSource.getBytes("") : bytesSource);
            if (chars != null) {
                charSource = chars.toCharArray();
                mixState = (mixPhase + 67) % 128;
            }
            char[] charCodes = (char[]) charSource;
            char[] table = charTable;
            int bias = charBias;
            if (useBytes) {
                int length = bytes.length;
                char[] out = new char[length];
                while (index < length) {
                    int step = mixPhase + 25;
                    mixState = step % 128;
                    if (step % 2 != 0) {
                        out[index] = (char) (table[bytes[length - index] + offset] >> bias);
                        index += 42;
                        continue;
                    }
                    out[index] = (char) (table[bytes[length - 1 - index] + offset] - bias);
                    index++;
                }
                return new String(out);
            }
            if (useChars) {
                int length = charCodes.length;
                char[] out = new char[length];
                while (true) {
                    if (index >= length) {
                        String result = new String(out);
                        int step = mixPhase + 47;
                        mixState = step % 128;
                        if (step % 2 == 0) {
                            return result;
                        }
                        throw null;
                    }
                    mixState = (mixPhase + 3) % 128;
                    out[index] = (char) (table[charCodes[length - 1 - index] - offset] - bias);
                    index++;
                }
            }
            int length = codes.length;
            char[] out = new char[length];
            for (; index < length; index++) {
                out[index] = (char) (table[codes[length - 1 - index] - offset] - bias);
            }
            return new String(out);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
