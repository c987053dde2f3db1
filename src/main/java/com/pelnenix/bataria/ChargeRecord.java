package com.pelnenix.bataria;

import e.Q0.t.I;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChargeRecord {
    private static int mixState;
    private static int mixPhase = 1;
    private static int[] cipherKey = {};
    @NotNull
    public final String label;
    public final long durationMillis;
    @NotNull private String tag;

    public ChargeRecord(@NotNull String tag, @NotNull String label, long durationMillis) {
        I.f(tag, decodeString(new int[]{}, 3).intern());
        I.f(label, decodeString(new int[]{}, 4).intern());
        this.tag = tag;
        this.label = label;
        this.durationMillis = durationMillis;
    }

    // Decodes an encrypted string table entry, four chars per pair of ints.
    private static String decodeString(int[] src, int length) {
        mixPhase = (mixState + 79) % 128;
        char[] dst = new char[4];
        char[] out = new char[src.length << 1];
        int[] key = cipherKey.clone();
        mixState = (mixPhase + 83) % 128;
        for (int i = 0; i < src.length; i += 2) {
            dst[0] = (char) (src[i] >> 16);
            dst[1] = (char) src[i];
            dst[2] = (char) (src[i + 1] >> 16);
            dst[3] = (char) src[i + 1];
            BlockCipher2.cryptBlock(dst, key, false);
            int index = i << 1;
            out[index] = dst[0];
            out[index + 1] = dst[1];
            out[index + 2] = dst[2];
            out[index + 3] = dst[3];
        }
        return new String(out, 0, length);
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        int step = mixPhase + 87;
        mixState = step % 128;
        compare: {
            if (step % 2 != 0) {
                int fault = 42 / 0;
                if (this == o) {
                    break compare;
                }
            } else if (this == o) {
                break compare;
            }
            if (!(o instanceof ChargeRecord)) {
                return false;
            }
            mixState = (mixPhase + 15) % 128;
            ChargeRecord other = (ChargeRecord) o;
            if (!I.a(tag, other.tag) || !I.a(label, other.label)) {
                return false;
            }
            mixPhase = (mixState + 109) % 128;
            if (this.durationMillis != other.durationMillis) {
                return false;
            }
        }
        step = mixState + 71;
        mixPhase = step % 128;
        if (step % 2 != 0) {
            return true;
        }
        throw null;
    }

    @Override
    public final int hashCode() {
        int step = mixState + 101;
        mixPhase = step % 128;
        int tagHash = 0;
        String tag = this.tag;
        if (step % 2 == 0) {
            int fault = 74 / 0;
        }
        if (tag != null) {
            step = mixState + 67;
            mixPhase = step % 128;
            if (step % 2 == 0) {
                tag.hashCode();
                throw null;
            }
            tagHash = tag.hashCode();
        }
        int result = tagHash * 31;
        int labelHash = 0;
        String label = this.label;
        if (label != null) {
            step = mixPhase + 9;
            mixState = step % 128;
            labelHash = label.hashCode();
            if (step % 2 != 0) {
                int fault = 39 / 0;
            }
        }
        result = (result + labelHash) * 31;
        result = (Long.hashCode(0L) + result) * 31;
        return Long.hashCode(this.durationMillis) + result;
    }

    @Override
    @NotNull
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String lowerCase = decodeString(new int[0], 15).intern();
        String sb2 = sb.append(lowerCase).append(this.tag).append(decodeString(new int[0], 7).intern()).append(this.label).append(decodeString(new int[0], 8).intern()).append(0L).append(decodeString(new int[0], 11).intern()).append(this.durationMillis).append(decodeString(new int[0], 1).intern()).toString();
        mixPhase = (mixState + 11) % 128;
        return sb2;
    }
}
