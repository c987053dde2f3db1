/*
 * Builds arrays of permission names for a caller to request, choosing them by API level, by
 * whether one permission is already held, and by whether ContextHelper allows package queries.
 * Both builders are static and take only a Context, so the shared instance in helper carries no
 * per-call state; names other than the empty placeholders come from the local char decoder.
 */
package com.pelnenix.bataria;

import android.content.Context;
import android.os.Build;

import e.Q0.t.I;
import org.jetbrains.annotations.NotNull;

public final class PermissionsHolder {
    /**
     * Created through the byte-marker constructor because the no-argument one is private.
     */
    public static final PermissionsHelper helper = new PermissionsHelper((byte) 0);

    public static final class PermissionsHelper {
        private static long key = 2524736680271094560L;
        private static int counter;
        private static int offset = 1;

        private PermissionsHelper() {}

        @NotNull
        public static String[] getPermissions(@NotNull Context context) {
            int i = counter + 27;
            offset = i % 128;
            if ((i % 2 == 0 ? 57 : 2) != 2) {
                I.f(context, decode("").intern());
                int sdk = Build.VERSION.SDK_INT;
                if (0 == 1) {
                    return new String[]{""};
                }
            } else {
                I.f(context, decode("").intern());
                // Before API 23, when runtime permission grants did not exist, the result is a
                // one-element array holding an empty string rather than a name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return new String[]{""};
                }
            }
            // A name is returned only when that permission is already held; each exit of this
            // method yields exactly one element, so callers never get an empty array.
            if (BatteryUtilsKt.INSTANCE.hasPermission(context, decode("").intern())) {
                int i1 = counter + 35;
                offset = i1 % 128;
                int i2 = i1 % 2;
                return new String[]{decode("").intern()};
            }
            return new String[]{""};
        }

        @NotNull
        public static String[] getStoragePermissions(@NotNull Context context) {
            int i = counter + 65;
            offset = i % 128;
            int i1 = i % 2;
            I.f(context, decode("").intern());
            // Either branch returns exactly two names, so callers may index both slots; only which
            // pair is chosen depends on the gate.
            if (!ContextHelper.gate.canQueryPackages(context)) {
                return new String[]{decode("").intern(), decode("").intern()};
            }
            String[] permissions = new String[]{decode("").intern(), decode("").intern()};
            int i3 = counter + 119;
            offset = i3 % 128;
            int i4 = i3 % 2;
            return permissions;
        }

        /**
         * The byte is ignored and only gives outside code a path to the private constructor.
         */
        public PermissionsHelper(byte marker) {
            this();
        }

        // Decodes an obfuscated string constant; the first char is the key.
        private static String decode(String s) {
            int i = counter + 17;
            offset = i % 128;
            int i1 = i % 2;
            int i2 = 1;
            char[] chars = s != null ? s.toCharArray() : null;
            char first = chars[0];
            // Index 0 is consumed as the key, so the output is one char shorter than the input,
            // which must hold at least one char.
            char[] result = new char[chars.length - 1];
            while (i2 < chars.length) {
                int i3 = offset + 73;
                counter = i3 % 128;
                if (i3 % 2 != 0) {
                    result[i2 >>> 0] = (char) (int) ((chars[i2] ^ i2 / first) + key);
                    i2 += 8;
                    continue;
                }
                // Slot i-1 gets input char i XORed with i times the key char and with the 64-bit
                // key, narrowed to char; e.g. i=1 fills slot 0.
                result[i2 - 1] = (char) (int) (chars[i2] ^ i2 * first ^ key);
                i2++;
            }
            return new String(result);
        }
    }
}
