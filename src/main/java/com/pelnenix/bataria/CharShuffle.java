package com.pelnenix.bataria;

public final class CharShuffle {
    // Bits of the key pick which chars fill the first four slots.
    public static char[] shuffleChars(long key, char[] charArray) {
        char[] out = new char[charArray.length];
        int iOut = 0;
        int iOutRndstr = 4;
        for (int i = 0; i < charArray.length; i++) {
            if (((key >>> i) & 1L) == 1L && iOut < 4 || iOutRndstr >= out.length) {
                out[iOut] = charArray[i];
                iOut++;
            } else {
                out[iOutRndstr] = charArray[i];
                iOutRndstr++;
            }
        }
        return out;
    }
}
