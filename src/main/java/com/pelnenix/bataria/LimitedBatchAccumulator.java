package com.pelnenix.bataria;

import e.Q0.t.Intrinsics;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class LimitedBatchAccumulator extends BatchAccumulator {
    private static int seqA = 1;
    private static int seqB;
    private int count;

    private static long key;

    static {
        initKey();
        int i = seqA + 39;
        seqB = i % 128;
    }

    public LimitedBatchAccumulator(@NotNull String source) {
        super(source);
        Intrinsics.f(source, decode("").intern());
    }

    @Override
    public final void handle(@NotNull BufferEntry item) {
        int i = seqA + 53;
        seqB = i % 128;
        int i2 = i % 2;
        Intrinsics.f(item, decode("").intern());
        // Items past the limit are dropped
        if (this.count <= 25) {
            int i10 = seqA + 61;
            seqB = i10 % 128;
            if (i10 % 2 != 0) {
                this.count *= 1;
            } else {
                this.count++;
            }
            super.handle(item);
        }
    }

    @Override
    public final void reset() {
        seqA = (seqB + 57) % 128;
        this.count = 0;
        super.reset();
        seqA = (seqB + 123) % 128;
    }

    @Override
    @NotNull
    public final JsonMapList getResponse() {
        seqB = (seqA + 23) % 128;
        JsonMapList response = super.getResponse();
        if ((response.size() > 25 ? '\'' : 'G') != 'G') {
            Object obj = JsonMapList.PARSER;
            List<BufferEntry> subList = response.subList(0, 25);
            Intrinsics.a(subList, decode("").intern());
            response = new JsonMapList(subList);
            seqB = (seqA + 7) % 128;
        }
        return response;
    }

    private static String decode(String str) {
        Object obj = str;
        int i = seqA + 87;
        seqB = i % 128;
        if (i % 2 == 0) {
            char[] cArr = (char[]) (str != null ? str.toCharArray() : obj);
            char[] shuffleChars = CharShuffle.shuffleChars(key, cArr);
            // The first four characters are a header and are not part of the result
            int index = 4;
            while (index < shuffleChars.length) {
                int i2 = seqB + 45;
                seqA = i2 % 128;
                if (i2 % 2 == 0) {
                    shuffleChars[index] = (char) ((shuffleChars[index] ^ shuffleChars[index * 5]) / ((index / 2) | key));
                    index += 102;
                } else {
                    shuffleChars[index] = (char) ((shuffleChars[index] ^ shuffleChars[index % 4]) ^ ((index - 4) * key));
                    index++;
                }
                seqA = (seqB + 85) % 128;
            }
            return new String(shuffleChars, 4, shuffleChars.length - 4);
        }
        throw null;
    }

    static void initKey() {
        key = -3743483644658329551L;
    }
}
