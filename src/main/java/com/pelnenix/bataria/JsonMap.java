/*
 * Holds request parameters as a HashMap from String keys to any values, with a name fixed at
 * construction. The lookup and removal overrides act only on String keys: for other keys get and
 * remove return null, getOrDefault returns the supplied default and the two-argument remove
 * returns false, all without touching the map. getName does not return the name field; it
 * serializes the current entries to a JSON object string through org.json. mergeFrom copies
 * another map in and returns this for chaining. Each override also advances the static counters
 * stepA and stepB, which all instances share.
 */
package com.pelnenix.bataria;

import e.Q0.t.I;
import org.jetbrains.annotations.NotNull;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * A Map that holds parameters and knows how to serialize itself to JSON.
 * The name is provided at construction time.
 */
public final class JsonMap extends HashMap<String, Object> implements MutableParams {

    /**
     * forward and reverse choose which of decode's three inputs it reads; with their initial
     * values the raw-byte path is taken.
     */
    private static boolean forward = true;
    /**
     * Counters shared by every instance and every override, kept in 0..127 by the modulo-128
     * updates, so separate maps used concurrently still write the same two fields.
     */
    private static int stepA;
    private static int stepB = 1;
    private static int offset = 44;
    private static boolean reverse = true;
    private static char[] alphabet = {};

    /**
     * Package-visible and final, so classes in this package read it directly; it is fixed once by
     * the constructor.
     */
    final String name;

    public JsonMap(@NotNull String name) {
        I.f(name, decode(null, 127, null, "").intern());
        this.name = name;
    }

    private boolean removeEntry(String key, Object value) {
        int i = stepA + 121;
        stepB = i % 128;
        int i1 = i % 2;
        int i3 = i1 == 0 ? 1 : 0;
        // HashMap.remove(key, value) removes the entry only when the key maps to a value equal to
        // value; with a=1 stored, removing (a, 2) returns false and leaves the entry.
        boolean remove = super.remove(key, value);
        if (i3 != 0) {
            int i4 = 84 / 0;
        }
        int i4 = stepA + 59;
        stepB = i4 % 128;
        if (i4 % 2 != 0) {
            return remove;
        }
        throw null;
    }

    private boolean hasKey(String key) {
        int i = stepB + 17;
        stepA = i % 128;
        int i1 = i % 2;
        boolean containsKey = super.containsKey(key);
        int i2 = stepB + 77;
        stepA = i2 % 128;
        if ((i2 % 2 != 0 ? 20 : 53) != 53) {
            int i3 = 34 / 0;
            return containsKey;
        }
        return containsKey;
    }

    @Override
    public final boolean containsKey(Object key) {
        int i = stepB + 71;
        stepA = i % 128;
        if (i % 2 == 0) {
            if (!(key instanceof String)) {
                int i2 = stepA + 41;
                stepB = i2 % 128;
                return i2 % 2 == 0;
            }
            boolean containsKey = hasKey((String) key);
            int i2 = stepA + 55;
            stepB = i2 % 128;
            if (i2 % 2 != 0) {
                return containsKey;
            }
            throw null;
        }
        boolean isString = key instanceof String;
        throw null;
    }

    @Override
    public final Set<Map.Entry<String, Object>> entrySet() {
        int i = stepA + 23;
        stepB = i % 128;
        int i1 = i % 2;
        // HashMap's entry view stays backed by the map, so removing through it or calling setValue
        // on an entry changes this map.
        Set<Map.Entry<String, Object>> entrySet = super.entrySet();
        int i2 = stepA + 69;
        stepB = i2 % 128;
        int i3 = i2 % 2;
        return entrySet;
    }

    @Override
    public final Object get(Object key) {
        int i = stepB + 95;
        stepA = i % 128;
        int i1 = i % 2;
        if (i1 != 0) {
            boolean isString = key instanceof String;
            int i3 = 2 / 0;
            if (!isString) {
                return null;
            }
        } else if (!(key instanceof String)) {
            return null;
        }
        // Reached only with a String key, since the branches above return null for any other key;
        // a missing key also yields null, so callers cannot tell the two cases apart.
        Object obj = super.get((String) key);
        int i2 = stepA + 33;
        stepB = i2 % 128;
        if (i2 % 2 != 0) {
            return obj;
        }
        throw null;
    }

    @Override
    public final Object getOrDefault(Object obj, Object obj2) {
        int i = stepA + 111;
        stepB = i % 128;
        if ((i % 2 == 0 ? 88 : 85) != 88) {
            if (!(obj instanceof String)) {
                int i1 = stepB + 95;
                stepA = i1 % 128;
                int i2 = i1 % 2;
                return obj2;
            }
            // For a String key this is HashMap's getOrDefault: the default comes back only when
            // the key is absent, while a key mapped to null returns null.
            return super.getOrDefault((String) obj, obj2);
        }
        boolean isString = obj instanceof String;
        throw null;
    }

    @Override
    public final Set<String> keySet() {
        int i = stepB + 33;
        stepA = i % 128;
        Set<String> keySet;
        if ((i % 2 != 0 ? 55 : 95) != 95) {
            keySet = super.keySet();
            int i1 = 33 / 0;
        } else {
            keySet = super.keySet();
        }
        int i1 = stepB + 39;
        stepA = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 71 / 0;
            return keySet;
        }
        return keySet;
    }

    @Override
    @NotNull
    public final String getName() {
        // JSONObject(Map) copies the entries into a JSON object; a map holding a=1 and b="x"
        // serializes to {"a":1,"b":"x"}, with key order not guaranteed.
        String json = new JSONObject(this).toString();
        I.a(json, decode(null, 127, null, "").intern());
        return json;
    }

    @Override
    public final boolean remove(Object obj, Object obj2) {
        int i = stepA + 103;
        stepB = i % 128;
        int i1 = i % 2;
        if (obj instanceof String) {
            int i2 = stepB + 89;
            stepA = i2 % 128;
            int i3 = i2 % 2;
            // A null value makes this return false even when the key exists, so an entry mapped to
            // null cannot be removed through this overload.
            if (obj2 != null) {
                boolean removed = removeEntry((String) obj, obj2);
                int i4 = stepA + 53;
                stepB = i4 % 128;
                int i5 = i4 % 2;
                return removed;
            }
        }
        return false;
    }

    @Override
    public final int size() {
        int i = stepA + 115;
        stepB = i % 128;
        int i1 = i % 2;
        int size = super.size();
        int i2 = stepA + 63;
        stepB = i2 % 128;
        int i3 = i2 % 2;
        return size;
    }

    @Override
    public final Collection<Object> values() {
        int i = stepB + 81;
        stepA = i % 128;
        if ((i % 2 != 0 ? 63 : 87) == 87) {
            Collection<Object> values = super.values();
            int i1 = stepB + 33;
            stepA = i1 % 128;
            int i2 = i1 % 2;
            return values;
        }
        super.values();
        throw null;
    }

    @Override
    @NotNull
    public final MutableParams mergeFrom(@NotNull Map<String, ? extends Object> params) {
        int i = stepB + 31;
        stepA = i % 128;
        int i1 = i % 2;
        I.f(params, decode(null, 127, null, "").intern());
        // putAll overwrites existing keys, so on duplicates the incoming value wins, while entries
        // under other keys stay.
        putAll(params);
        int i2 = stepB + 53;
        stepA = i2 % 128;
        if ((i2 % 2 != 0 ? 66 : 32) != 32) {
            int i3 = 37 / 0;
            return this;
        }
        return this;
    }

    @Override
    public final Object remove(Object obj) {
        int i = stepA + 59;
        stepB = i % 128;
        int i1 = i % 2;
        if (obj instanceof String) {
            return super.remove((String) obj);
        }
        int i2 = stepA + 13;
        stepB = i2 % 128;
        int i3 = i2 % 2;
        return null;
    }

    /**
     * Decodes an obfuscated string through the lookup table.
     */
    static String decode(int[] indices, int base, String text, String raw) {
        try {
            // With forward set, decode reads the bytes of raw. Otherwise it reads indices when
            // reverse is clear, and the characters of text when reverse is set. Each path walks
            // its input from the last element to the first, so out[0] comes from the final
            // element. Each output char is a table entry minus offset.
            int aa = stepA + 17;
            stepB = aa % 128;
            if (aa % 2 != 0) {
                byte[] bytes = raw != null ? raw.getBytes("") : null;
                char[] charArray = text != null ? text.toCharArray() : null;
                char[] table = alphabet;
                int shift = offset;
                int i = 0;
                if (forward) {
                    int i3 = stepA + 33;
                    stepB = i3 % 128;
                    int i4 = i3 % 2;
                    int length = bytes.length;
                    char[] out = new char[length];
                    for (; i < length; i++) {
                        // A byte b selects table[b + base]; with base 127, a byte of -100 selects
                        // table[27], and a table char of 100 becomes 56 after subtracting offset
                        // 44.
                        out[i] = (char) (table[bytes[length - 1 - i] + base] - shift);
                    }
                    return new String(out);
                }
                if (!reverse) {
                    int length = indices.length;
                    char[] out = new char[length];
                    for (int j = 0; j < length; j++) {
                        out[j] = (char) (table[indices[length - 1 - j] - base] - shift);
                    }
                    String decoded = new String(out);
                    int i3 = stepB + 101;
                    stepA = i3 % 128;
                    if (i3 % 2 == 0) {
                        return decoded;
                    }
                    throw null;
                }
                int i3 = stepB + 91;
                stepA = i3 % 128;
                int length = charArray.length;
                char[] out = new char[length];
                for (; i < length; i++) {
                    out[i] = (char) (table[charArray[length - 1 - i] - base] - shift);
                }
                String decoded = new String(out);
                int i4 = stepA + 39;
                stepB = i4 % 128;
                if (i4 % 2 != 0) {
                    return decoded;
                }
                throw null;
            }
            throw null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Lets the checked exception that getBytes may throw escape decode unwrapped, through the
     * erased cast to T.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
