/*
 * Wraps a session config into a task entry whose single controller is a RemoteSyncTask. The
 * constructor builds that task from the config, a string list, a loader made by
 * ConfigFileLoader.Factory, and a callback. openSession returns the same controller on every call.
 * Each method also steps static counters modulo 128, and decodeString rebuilds string constants
 * from the static key table.
 */
package com.pelnenix.bataria;

import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class BatteryMonitor extends TaskEntry {
    private static int decodeCounter;
    private static int decodeStep = 1;
    @NotNull
    private final TaskController store;
    private static char[] decodeKey = {};
    private static long decodeSeed = -14436266396755281L;

    /**
     * Keyed on the session config's value store, with the default record's durationMillis as its
     * second super argument.
     */
    public static final class MonitorKey extends KeyedBase {
        private static long seed = -8980775489877459962L;
        private static int counterA;
        private static int counterB = 1;

        public MonitorKey(@NotNull SessionConfig sessionConfig) {
            super(sessionConfig.valueStore, ConfigHolder.DefaultConfig.getDefaultRecord().durationMillis, decodeString("").intern());
            e.Q0.t.I.f(sessionConfig, decodeString("").intern());
            ConfigHolder.DefaultConfig.Sentinel sentinel = ConfigHolder.DefaultConfig.sentinel;
        }

        // Decodes an obfuscated string constant.
        private static String decodeString(String string) {
            int step = counterA + 5;
            counterB = step % 128;
            int i = step % 2;
            // A null input gives a null array, which is passed on to shuffleChars.
            char[] charArray = (char[]) ((string != null ? 0 : 1) != 1 ? string.toCharArray() : null);
            charArray = CharShuffle.shuffleChars(seed, charArray);
            step = counterA + 23;
            counterB = step % 128;
            int parity = step % 2;
            int index = 4;
            // The first four chars act as the key. Each later char i is XORed with chars[i % 4]
            // and with (i - 4) * seed, then cut to 16 bits; for example, index 6 uses chars[2] and
            // 2 * seed.
            while ((index < charArray.length ? 0 : 1) == 0) {
                charArray[index] = (char) (int) (charArray[index] ^ charArray[index % 4] ^ (index - 4) * seed);
                index++;
            }
            // The four key chars are dropped from the result.
            return new String(charArray, 4, charArray.length - 4);
        }
    }

    public BatteryMonitor(@NotNull SessionConfig sessionConfig, @NotNull List<String> list, @NotNull e.Q0.s.a_2<e.z0> callback) {
        super(ConfigHolder.DefaultConfig.getDefaultRecord(), sessionConfig);
        e.Q0.t.I.f(sessionConfig, decodeString(0, 7, '\uadd3').intern());
        e.Q0.t.I.f(list, decodeString(7, 11, '\uee61').intern());
        e.Q0.t.I.f(callback, decodeString(18, 23, '\u5ad4').intern());
        ConfigHolder.DefaultConfig.Sentinel sentinel = ConfigHolder.DefaultConfig.sentinel;
        ConfigFileLoader.Factory factory = ConfigFileLoader.factory;
        // The loader is made before the task because RemoteSyncTask takes it as an argument.
        ConfigFileLoader loader = ConfigFileLoader.Factory.create(sessionConfig);
        this.store = new RemoteSyncTask(sessionConfig, list, loader, callback);
    }

    @Override
    @NotNull
    public final TaskController openSession() {
        int step = decodeCounter + 3;
        decodeStep = step % 128;
        step %= 2;
        TaskController controller = this.store;
        step = decodeStep + 41;
        decodeCounter = step % 128;
        step %= 2;
        return controller;
    }

    // Decodes an obfuscated string constant from the key table.
    private static String decodeString(int offset, int length, char key) {
        // Each output char i is (i * decodeSeed) XOR decodeKey[offset + i] XOR key, cut to 16
        // bits. So offset + length must not pass the end of the table, and length 0 gives an empty
        // string.
        int step = decodeStep + 47;
        decodeCounter = step % 128;
        int parity = step % 2;
        char[] cArr = new char[length];
        int index = 0;
        while (true) {
            int flag = 1;
            if (!(index < length)) {
                flag = 0;
            }
            if (flag != 1) {
                break;
            }
            step = decodeStep + 41;
            decodeCounter = step % 128;
            step %= 2;
            cArr[index] = (char) (int) ((((long) index) * decodeSeed) ^ ((long) (decodeKey[offset + index] ^ key)));
            index++;
        }
        return new String(cArr);
    }
}
