package com.pelnenix.bataria;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import e.Q0.t.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class StringDecoder {
    public static final PackageVisibilityGate gate;
    private static long key;
    private static int seqA = 1;
    private static int seqB;
    final StateListener listener;

    static {
        initKey();
        gate = new PackageVisibilityGate((byte) 0);
        int i = seqA + 31;
        seqB = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    public StringDecoder() {
        listener = new Guard();
    }

    static String decode(String input) {
        char[] seed = null;
        if (input != null) {
            int i = seqB + 3;
            seqA = i % 128;
            seed = input.toCharArray();
        }
        // The first character is the per-string key
        char c = seed[0];
        char[] result = new char[seed.length - 1];
        int pos = 1;
        while (pos < seed.length) {
            int i1 = seqA + 39;
            seqB = i1 % 128;
            if (i1 % 2 != 0) {
                result[pos << 1] = (char) ((seed[pos] ^ (pos + c)) - key);
                pos += 52;
                continue;
            }
            result[pos - 1] = (char) (seed[pos] ^ ((pos * c) ^ key));
            pos++;
        }
        return new String(result);
    }

    static void initKey() {
        key = -692384397677780585L;
    }

    public static final class PackageVisibilityGate {
        private static long key = 6622176915618764101L;
        private static int seqA = 1;
        private static int seqB;

        private static char[] keyChars = new char[]{};

        private PackageVisibilityGate() {
        }

        public static boolean canQueryPackages(@NotNull Context context) {
            int i = seqB + 69;
            seqA = i % 128;
            boolean checkTarget;
            if (i % 2 == 0) {
                Intrinsics.f(context, decode(1, '\u1d67', 3).intern());
                checkTarget = Build.VERSION.SDK_INT >= 109;
            } else {
                Intrinsics.f(context, decode(0, '\u1d67', 7).intern());
                checkTarget = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            }
            // Apps targeting API 30 or higher also need the checked permission
            if (checkTarget) {
                Context context2 = context.getApplicationContext();
                Intrinsics.a(context2, decode(7, '\u656b', 26).intern());
                if (context2.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R) {
                    if ((context.checkSelfPermission(decode(33, '\u0000', 37).intern()) != PackageManager.PERMISSION_GRANTED ? 53 : 87) == 53) {
                        return false;
                    }
                }
            }
            int i1 = seqA + 79;
            seqB = i1 % 128;
            if (i1 % 2 != 0) {
                int trap = 86 / 0;
            }
            return true;
        }

        public PackageVisibilityGate(byte z) {
            this();
        }

        private static String decode(int offset, char xorKey, int length) {
            seqA = (seqB + 65) % 128;
            char[] chars = new char[length];
            int i = 0;
            while (i < length) {
                int i5 = seqB + 91;
                seqA = i5 % 128;
                if (i5 % 2 != 0) {
                    chars[i] = (char) (keyChars[offset + i] ^ ((i * key) ^ xorKey));
                    i++;
                } else {
                    chars[i] = (char) ((keyChars[offset >> i] ^ (i - key)) / xorKey);
                    i += 60;
                }
                seqA = (seqB + 113) % 128;
            }
            return new String(chars);
        }
    }
}
