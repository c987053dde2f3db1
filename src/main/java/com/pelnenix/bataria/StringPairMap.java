/*
 * A HashMap that is filled in its constructor with two pairs whose keys and values are decoded at
 * run time, and whose overrides only let String keys and values reach the inherited lookups and
 * removals. Calls with another type return false, null or the given default, while null passes the
 * type checks of containsValue, getOrDefault and remove(key, value). put is inherited unchanged,
 * so it takes entries of any type. decodeString feeds a four-char state through CharMixer for
 * every output char and XORs the result with static key fields. Two static counters are advanced
 * on most calls and kept in 0..127.
 */
package com.pelnenix.bataria;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class StringPairMap extends HashMap {

    private static int guardCounter = 1;
    private static long keyLong;
    private static int keyInt;
    private static char keyChar = '\u5b35';
    private static int stateCounter;

    /**
     * Package-private; each put stores one decoded key with its decoded value.
     */
    StringPairMap() {
        put(decodeString('\u8e28', 1283510586,
                "",
                "", "").intern(),
                decodeString('\ubf57', 781280961,
                "",
                "", "").intern());
        put(decodeString('\u93c0', 0, "",
                "", "").intern(),
                decodeString('\u342b', 0,
                "",
                "", "").intern());
    }

    /**
     * HashMap.remove(key, value) returns true only when the key is currently mapped to an equal
     * value.
     */
    private boolean removeEntry(String key, String value) {
        int next = guardCounter + 29;
        stateCounter = next % 128;
        if ((next % 2 != 0 ? 73 : 48) == 48) {
            boolean result = super.remove(key, value);
            int next2 = guardCounter + 105;
            stateCounter = next2 % 128;
            int parity = next2 % 2;
            return result;
        }
        super.remove(key, value);
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    private boolean hasKey(String key) {
        int next = guardCounter + 93;
        stateCounter = next % 128;
        int parity = next % 2;
        boolean result = super.containsKey(key);
        int next2 = stateCounter + 83;
        guardCounter = next2 % 128;
        if ((next2 % 2 == 0 ? 1 : 0) == 0) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final boolean containsKey(Object key) {
        int next = guardCounter + 75;
        stateCounter = next % 128;
        if ((next % 2 != 0 ? 66 : 79) != 66) {
            if (!(key instanceof String)) {
                return false;
            }
        } else {
            boolean isString = key instanceof String;
            int flag;
            try {
                int trap = 40 / 0;
                flag = !isString ? 0 : 1;
            } catch (Throwable error) {
                throw error;
            }
            if (flag != 1) {
                return false;
            }
        }
        boolean result = hasKey((String) key);
        int next2 = guardCounter + 51;
        stateCounter = next2 % 128;
        int parity = next2 % 2;
        return result;
    }

    @Override
    public final boolean containsValue(Object value) {
        boolean canOperate;
        if (value != null) {
            canOperate = value instanceof String;
        } else {
            int next = stateCounter + 47;
            guardCounter = next % 128;
            if (next % 2 == 0) {}
            canOperate = true;
        }
        if ((!canOperate ? 0 : 1) != 1) {
            int next = stateCounter + 101;
            guardCounter = next % 128;
            int parity = next % 2;
            return false;
        }
        return hasValue((String) value);
    }

    @Override
    public final Set<Map.Entry<String, String>> entrySet() {
        int next = guardCounter + 11;
        stateCounter = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            Set<Map.Entry<String, String>> entries = super.entrySet();
            int next2 = stateCounter + 1;
            guardCounter = next2 % 128;
            int parity = next2 % 2;
            return entries;
        }
        super.entrySet();
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final Object get(Object key) {
        int next = stateCounter + 79;
        guardCounter = next % 128;
        if ((next % 2 == 0 ? 75 : 28) != 75) {
            if (!(key instanceof String)) {
                return null;
            }
            String value = (String) super.get((String) key);
            int next2 = stateCounter + 73;
            guardCounter = next2 % 128;
            if ((next2 % 2 == 0 ? 42 : 73) != 42) {
                return value;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
        boolean isString = key instanceof String;
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        boolean canOperate;
        if (key != null) {
            int next = stateCounter + 3;
            guardCounter = next % 128;
            int parity = next % 2;
            canOperate = key instanceof String;
        } else {
            canOperate = true;
        }
        if ((!canOperate ? 18 : 66) != 18) {
            return (String) super.getOrDefault((String) key, (String) defaultValue);
        }
        int next = stateCounter + 35;
        guardCounter = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            // A non-String key returns the given default unchanged.
            return defaultValue;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final Set<String> keySet() {
        int next = stateCounter + 125;
        guardCounter = next % 128;
        int parity = next % 2;
        Set<String> keys = super.keySet();
        int next2 = guardCounter + 17;
        stateCounter = next2 % 128;
        int parity2 = next2 % 2;
        return keys;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        boolean valueOk = true;
        boolean keyOk;
        if (key != null) {
            keyOk = key instanceof String;
        } else {
            int next = stateCounter + 15;
            guardCounter = next % 128;
            if (next % 2 == 0) {}
            keyOk = true;
        }
        if ((keyOk ? 0 : 1) == 0) {
            if (value != null) {
                valueOk = value instanceof String;
                int next = stateCounter + 87;
                guardCounter = next % 128;
                int parity = next % 2;
            }
            if (valueOk) {
                return removeEntry((String) key, (String) value);
            }
        }
        return false;
    }

    @Override
    public final int size() {
        int next = stateCounter + 125;
        guardCounter = next % 128;
        int size;
        if ((next % 2 == 0 ? 88 : 58) != 88) {
            size = super.size();
        } else {
            size = super.size();
            try {
                int trap = 99 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
        return size;
    }

    @Override
    public final Collection<String> values() {
        int next = stateCounter + 67;
        guardCounter = next % 128;
        if ((next % 2 == 0 ? 30 : 93) == 93) {
            Collection<String> values = super.values();
            int next2 = guardCounter + 45;
            stateCounter = next2 % 128;
            if ((next2 % 2 != 0 ? 0 : 1) == 1) {
                return values;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
        super.values();
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    private boolean hasValue(String value) {
        int next = guardCounter + 81;
        stateCounter = next % 128;
        int parity = next % 2;
        boolean result = super.containsValue(value);
        int next2 = stateCounter + 33;
        guardCounter = next2 % 128;
        if ((next2 % 2 == 0 ? 69 : 17) == 17) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final Object remove(Object key) {
        int next = stateCounter + 69;
        guardCounter = next % 128;
        int parity = next % 2;
        boolean isString = key instanceof String;
        int flag = 1;
        if ((!isString ? 0 : 1) != 0) {
            return (String) super.remove((String) key);
        }
        int next2 = guardCounter + 91;
        stateCounter = next2 % 128;
        if ((next2 % 2 == 0 ? 0 : flag) != 0) {
            try {
                int trap = 53 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
        return null;
    }

    /**
     * firstKey and secondKey become the two mixing states and data the chars to decode; param and
     * increment perturb those states before the loop starts.
     */
    private static String decodeString(char param, int increment, String data, String secondKey, String firstKey) {
        Object value2 = firstKey;
        Object value1 = secondKey;
        Object value0 = data;
        if ((firstKey != null ? 0 : 1) != 1) {
            int next = guardCounter + 19;
            stateCounter = next % 128;
            int parity = next % 2;
            value2 = firstKey.toCharArray();
        }
        char[] chars2 = (char[]) value2;
        if ((secondKey != null ? 0 : 1) != 1) {
            int next = guardCounter + 113;
            stateCounter = next % 128;
            if (next % 2 != 0) {
                secondKey.toCharArray();
                try {
                    throw null;
                } catch (Throwable error) {
                    throw error;
                }
            }
            value1 = secondKey.toCharArray();
        }
        char[] chars1 = (char[]) value1;
        char[] chars0 = (char[]) ((data != null ? 27 : 13) == 27 ? data.toCharArray() : value0);
        // Clones keep the source arrays untouched while CharMixer mutates the state on each step.
        char[] state1 = (char[]) chars2.clone();
        char[] state2 = (char[]) chars1.clone();
        // param is XORed into the first state char and increment added to the third char of the
        // second state, so the two arrays need at least one and three chars respectively.
        state1[0] = (char) (param ^ state1[0]);
        state2[2] += (char) increment;
        int length = chars0.length;
        char[] result = new char[length];
        for (int index = 0; index < length; index++) {
            CharMixer.mixChars(state1, state2, index);
            // Reads state1[(index + 3) % 4], so state1 needs four chars: index 0 uses state1[3]
            // and index 1 uses state1[0], after CharMixer has updated the state for that index.
            result[index] = (char) (int) (chars0[index] ^ state1[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        String decoded = new String(result);
        int next = guardCounter + 97;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            try {
                int trap = 44 / 0;
                return decoded;
            } catch (Throwable error) {
                throw error;
            }
        }
        return decoded;
    }
}
