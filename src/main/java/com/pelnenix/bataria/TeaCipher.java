/*
 * Holds a static routine that decrypts a two-char block in place, using four 16-bit key parts.
 */
package com.pelnenix.bataria;

public final class TeaCipher {

    // TEA decryption on a block of two 16-bit chars, 16 rounds.
    public static void decrypt(char[] data, char key0, char key1, char key2, char key3) {
        char SUM = 58224;
        char iterations = 16;
        char y = data[0], z = data[1], a = key0, b = key1, c = key2, d = key3;
        char n = iterations, sum = SUM, delta = 40503;

        while (n-- > 0) {
            // Char compound assignment narrows each int result to 16 bits, so sum and both halves
            // wrap modulo 65536.
            z -= (y+sum) ^ ((y << 4) + c) ^ ((y >>> 5) + d);
            y -= (z+sum) ^ ((z << 4) + a) ^ ((z >>> 5) + b);
            sum-=delta;
        }
        data[0] = y;
        data[1] = z;
    }


}
