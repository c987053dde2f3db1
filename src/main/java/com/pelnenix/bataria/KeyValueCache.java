/*
 * Wraps a lazily built PreferenceStore to keep per-name timestamps, a generated install id, one
 * stored string and per-label flags, plus a process-wide list of blocked names. Every storage key
 * and check message is produced at run time by decodeString from the static keyTable and keyLong,
 * so initKeyTables has to run first, which the static initializer does. All instance methods reach
 * storage through getStorage, which builds the store from the constructor's context and cacheKey
 * on first use. isEntryBlocked combines the static blocked list with a stored flag. The shared
 * static counters are advanced on most calls and kept in 0..127 by the modulo steps.
 */
package com.pelnenix.bataria;

import android.content.Context;

import java.util.List;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class KeyValueCache {

    /**
     * Source chars for decodeString, read at offset plus position, so each (offset, length) pair
     * passed in must fit inside this array.
     */
    private static char[] keyTable;
    /**
     * Multiplied by the character position in decodeString's XOR step.
     */
    private static long keyLong;
    private static int stateCounter;
    public static final StringDecoder stringDecoder;
    @NotNull
    private static List<String> blockedNames;
    private static int sessionCounter;
    /**
     * Null until getStorage first runs; public, so outside code can swap the store.
     */
    public PreferenceStore storage;
    private final Context context;
    private final String cacheKey;

    static {
        sessionCounter = 1;
        // Must precede any decodeString call, including those in the constructor and in
        // StringDecoder.
        initKeyTables();
        stringDecoder = new StringDecoder((byte) 0);
        blockedNames = CollectionsKt.emptyList();
        int next = stateCounter + 11;
        sessionCounter = next % 128;
        int parity = next % 2;
    }

    /**
     * Both arguments are checked for null through Kotlin intrinsics, which throw with the decoded
     * parameter name; no storage is opened until getStorage is called.
     */
    public KeyValueCache(@NotNull Context context, @NotNull String cacheKey) {
        Intrinsics.checkParameterIsNotNull(context, decodeString(363, 7, '\0').intern());
        Intrinsics.checkParameterIsNotNull(cacheKey, decodeString(370, 8, '\u2007').intern());
        this.context = context;
        this.cacheKey = cacheKey;
    }

    /**
     * No null check: passing null makes later isBlockedName calls fail on contains.
     */
    public static final void setBlockedList(List names) {
        int next = stateCounter + 115;
        sessionCounter = next % 128;
        int parity = next % 2;
        blockedNames = names;
        int next2 = sessionCounter + 31;
        stateCounter = next2 % 128;
        int parity2 = next2 % 2;
    }

    // Stores the current time under the name's timestamp key.
    public final void saveTimestamp(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, decodeString(56, 8, '\u54d5').intern());
        // The key is the name plus a fixed decoded suffix, the same suffix getTimestamp appends,
        // so saving "x" and then calling getTimestamp("x") returns this millisecond value.
        getStorage().putLong(new StringBuilder().append(name).append(decodeString(64, 13, '\uca6f').intern()).toString(), System.currentTimeMillis());
        int next = stateCounter + 31;
        sessionCounter = next % 128;
        int parity = next % 2;
    }

    // Returns the stored id, creating and saving a random UUID on first use.
    @NotNull
    public final String getInstallId() {
        int next = sessionCounter + 49;
        stateCounter = next % 128;
        // On the even-parity path the presence test uses the same key that is read below and
        // written at the end, so once an id is saved each later call on that path returns it.
        if ((next % 2 != 0 ? 1 : 0) != 0 ? (getStorage().contains(decodeString(116, 104, '\0').intern()) ? 53 : 54) != 54
                : (getStorage().contains(decodeString(98, 14, '\0').intern()) ? 34 : 76) != 76) {
            return getStorage().getString(decodeString(98, 14, '\0').intern(), "");
        }
        String id = UUID.randomUUID().toString();
        // Asserts the UUID string is non-null before it is persisted.
        Intrinsics.checkExpressionValueIsNotNull((Object) id, decodeString(112, 28, '\u1623').intern());
        // Persisting here is what keeps the id stable across calls and restarts.
        getStorage().putString(decodeString(98, 14, '\0').intern(), id);
        int next2 = stateCounter + 31;
        sessionCounter = next2 % 128;
        if (next2 % 2 != 0) {
            return id;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    // Lazily creates the backing store.
    @NotNull
    public final PreferenceStore getStorage() {
        // First call builds the store; later calls reuse the cached instance.
        if (storage == null) {
            StoreParams params = new StoreParams(decodeString(0, 23, '\0').intern());
            // Uses the context and cacheKey captured by the constructor.
            storage = new DefaultPreferenceStore(context, cacheKey, params);
            int next = sessionCounter + 87;
            stateCounter = next % 128;
            if (next % 2 != 0) {}
        }
        PreferenceStore store = storage;
        // Mirrors Kotlin lateinit access: a null store raises the uninitialized-property exception
        // carrying the decoded property name.
        if ((store == null ? 0 : 1) == 0) {
            int next = stateCounter + 121;
            sessionCounter = next % 128;
            int parity = next % 2;
            Intrinsics.throwUninitializedPropertyAccessException(decodeString(23, 17, '\0').intern());
        }
        return store;
    }

    /**
     * Reads one fixed key; when it is absent the one-char decoded default is returned instead.
     */
    @NotNull
    public final String getStoredValue() {
        int next = stateCounter + 3;
        sessionCounter = next % 128;
        int parity = next % 2;
        String value = getStorage().getString(decodeString(140, 11, '\u5e7a').intern(), decodeString(151, 1, '\0').intern());
        int next2 = stateCounter + 85;
        sessionCounter = next2 % 128;
        int parity2 = next2 % 2;
        return value;
    }

    /**
     * Returns -1 when no timestamp was saved for this name, which no real epoch time produced by
     * saveTimestamp can equal.
     */
    public final long getTimestamp(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, decodeString(56, 8, '\u54d5').intern());
        long timestamp = getStorage().getLong(new StringBuilder().append(name).append(decodeString(64, 13, '\uca6f').intern()).toString(), -1L);
        int next = sessionCounter + 71;
        stateCounter = next % 128;
        int parity = next % 2;
        return timestamp;
    }

    /**
     * Static, so it sees the shared list; matching is exact through List.contains, and a null name
     * throws from the parameter check before the lookup.
     */
    public static boolean isBlockedName(@NotNull String name) {
        int next = sessionCounter + 119;
        stateCounter = next % 128;
        int parity = next % 2;
        int flag = 1;
        if ((parity != 0 ? 0 : 1) != 1) {
            Intrinsics.checkParameterIsNotNull(name, decodeString(3946, 126, '\0').intern());
        } else {
            Intrinsics.checkParameterIsNotNull(name, decodeString(353, 10, '\0').intern());
        }
        boolean contains = blockedNames.contains(name);
        int next2 = stateCounter + 29;
        sessionCounter = next2 % 128;
        if ((next2 % 2 == 0 ? 0 : flag) != 0) {
            return contains;
        }
        try {
            int trap = 83 / 0;
            return contains;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Static bridge into the private isEntryBlocked; a null cache throws before any check.
     */
    public static boolean checkEntryBlocked(KeyValueCache cache, ChargeRecord entry) {
        int next = stateCounter + 75;
        sessionCounter = next % 128;
        int parity = next % 2;
        boolean blocked = cache.isEntryBlocked(entry);
        int next2 = sessionCounter + 63;
        stateCounter = next2 % 128;
        if ((next2 % 2 != 0 ? 0 : 1) == 1) {
            return blocked;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * True only when the label is in the blocked list and storage holds a true flag under a
     * decoded prefix plus that label; with the list ["a"], label "b" returns false without
     * touching storage, while label "a" depends on the stored flag.
     */
    private boolean isEntryBlocked(@NotNull ChargeRecord entry) {
        int next = sessionCounter + 5;
        stateCounter = next % 128;
        int parity = next % 2;
        Intrinsics.checkParameterIsNotNull(entry, decodeString(162, 10, '\u741c').intern());
        if ((isBlockedName(entry.label) ? 1 : 0) != 0) {
            int next2 = stateCounter + 31;
            sessionCounter = next2 % 128;
            int parity2 = next2 % 2;
            PreferenceStore store = getStorage();
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException(decodeString(23, 17, '\0').intern());
            }
            if ((store.getBoolean(new StringBuilder().append(decodeString(249, 17, '\ud62c').intern()).append(entry.label).toString()) ? 27 : 3) == 27) {
                int next3 = sessionCounter + 51;
                stateCounter = next3 % 128;
                if (next3 % 2 != 0) {}
                return true;
            }
        }
        return false;
    }

    public static String decodeString(int offset, int length, char seed) {
        int next = stateCounter + 65;
        sessionCounter = next % 128;
        int parity = next % 2;
        // One output char per requested position; length 0 yields an empty string.
        char[] chars = new char[length];
        int index = 0;
        while ((index < length ? 86 : 20) == 86) {
            int next2 = sessionCounter + 27;
            stateCounter = next2 % 128;
            if ((next2 % 2 != 0 ? 51 : 81) != 81) {
                long key = keyTable[offset >> index];
                chars[index] = (char) (int) (index % keyLong + key + seed);
                index += 113;
                continue;
            }
            // On this path each char is keyTable[offset + i] XOR i * keyLong XOR seed, cut to 16
            // bits; at i = 0 the keyLong term is zero, so the char is just keyTable[offset] XOR
            // seed.
            chars[index] = (char) (int) (keyTable[offset + index] ^ index * keyLong ^ seed);
            index++;
        }
        return new String(chars);
    }

    /**
     * Resets the table and key; called from the static initializer.
     */
    static void initKeyTables() {
        keyTable = new char[]{};
        keyLong = 3932117863229410455L;
    }

    /**
     * Holds its own counters, separate from the outer class, and exposes publishBlockedList as its
     * public static entry point.
     */
    public static final class StringDecoder {

        private static long decodeKey = 4487386339300565095L;
        private static int decodeIndex;
        private static int decodeGuard = 1;

        private StringDecoder() {
        }

        /**
         * Null-checks the list and then hands it to KeyValueCache.setBlockedList, so the outer
         * static list is replaced.
         */
        public static void publishBlockedList(@NotNull List<String> list) {
            int next = decodeGuard + 121;
            decodeIndex = next % 128;
            int parity = next % 2;
            Intrinsics.checkParameterIsNotNull(list, decodeString("").intern());
            KeyValueCache.setBlockedList(list);
            int next2 = decodeGuard + 71;
            decodeIndex = next2 % 128;
            if ((next2 % 2 != 0 ? 64 : 7) != 64) {
                return;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }

        /**
         * The marker byte is ignored; it only delegates to the private constructor.
         */
        public StringDecoder(byte marker) {
            this();
        }

        /**
         * Shuffles the input chars with decodeKey through CharShuffle, treats the first four
         * shuffled chars as key material and returns only the chars after them, so the shuffled
         * array needs at least four chars.
         */
        private static String decodeString(String s) {
            Object value = s;
            if ((s != null ? 89 : 38) == 89) {
                value = s.toCharArray();
                int next = decodeIndex + 41;
                decodeGuard = next % 128;
                if (next % 2 == 0) {}
            }
            char[] chars = (char[]) value;
            char[] shuffled = CharShuffle.shuffleChars(decodeKey, chars);
            int next = decodeIndex + 13;
            decodeGuard = next % 128;
            int parity = next % 2;
            int i = 4;
            while (i < shuffled.length) {
                int next2 = decodeGuard + 103;
                decodeIndex = next2 % 128;
                if ((next2 % 2 != 0 ? 74 : 58) != 74) {
                    // Each char from index 4 on is XORed with one of the first four chars, picked
                    // by i % 4, and with (i - 4) * decodeKey, so at i = 4 the decodeKey term is
                    // zero.
                    shuffled[i] = (char) (int) (shuffled[i] ^ shuffled[i % 4] ^ (i - 4) * decodeKey);
                    i++;
                    continue;
                }
                shuffled[i] = (char) (int) ((shuffled[i] | shuffled[i - 5]) * (i << 5 ^ decodeKey));
                i += 10;
            }
            return new String(shuffled, 4, shuffled.length - 4);
        }
    }
}
