/*
 * Holds an ordered list of BufferEntry items that can be written out as one JSON array string, and
 * a nested parser that builds such a list from a JSON array of objects. Parsing walks the array,
 * turns each object into a String-keyed map (nested objects become nested maps), and copies it
 * into a JsonConfigMap entry. getName goes the other way, collecting each entry's toJson() into a
 * JSONArray. The search and removal overrides accept any Object but pass only BufferEntry
 * arguments to the ArrayList logic. Most methods also advance the static counters stateIndex and
 * stateCounter modulo 128 and branch on their parity, so these counters are mutable state shared
 * across all instances and calls.
 */
package com.pelnenix.bataria;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jetbrains.annotations.NotNull;

/**
 * Extends ArrayList directly, so insertion order, duplicates and index access follow ArrayList;
 * the overrides below change lookup, removal and size, and getName adds JSON output.
 */
public final class JsonMapList extends ArrayList<BufferEntry> implements Named {

    private static int stateIndex;
    public static final JsonListParser PARSER;
    private static int stateCounter = 1;
    /**
     * Key read by decodeString; the static block replaces it through initDecodeKey before PARSER
     * is created.
     */
    private static long decodeKey = 0;

    /**
     * Typed helper that lets remove(Object) reach ArrayList.remove(Object) once the argument is
     * known to be a BufferEntry; true means the first equal element was removed.
     */
    private boolean removeElement(BufferEntry bufferEntry) {
        int state = stateIndex + 65;
        stateCounter = state % 128;
        int parity = state % 2;
        boolean removed = super.remove(bufferEntry);
        state = stateCounter + 103;
        stateIndex = state % 128;
        parity = state % 2;
        return removed;
    }

    /**
     * Counterpart of removeElement for lookups: the result comes from ArrayList.contains, which
     * compares with equals.
     */
    private boolean containsElement(BufferEntry bufferEntry) {
        int state = stateIndex + 29;
        stateCounter = state % 128;
        int parity = state % 2;
        boolean found = super.contains(bufferEntry);
        state = stateIndex + 43;
        stateCounter = state % 128;
        if ((state % 2 == 0 ? 0 : 1) != 0) return found;
        int crash = 37 / 0;
        return found;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(String encoded) {
        int state = stateIndex + 125;
        stateCounter = state % 128;
        int parity = state % 2;
        char[] encodedChars;
        char[] decodedChars;
        if ((encoded != null ? 0 : 1) != 1) {
            int next = stateIndex + 55;
            stateCounter = next % 128;
            if ((next % 2 == 0 ? 1 : 0) != 1) {
                encodedChars = encoded.toCharArray();
            } else {
                encoded.toCharArray();
                throw null;
            }
        } else {
            encodedChars = null;
        }
        // The key-dependent shuffle runs first, and the XOR pass below works on the shuffled
        // chars, so the two steps cannot be swapped.
        decodedChars = CharShuffle.shuffleChars(decodeKey, encodedChars);
        // The first four shuffled chars serve only as a rolling key and are left out of the
        // returned string, which is taken from index 4 on.
        int offset = 4;
        while ((offset < decodedChars.length ? 1 : 0) != 0) {
            // Each later char is XORed with one of the four key chars (offset % 4) and with the
            // low 16 bits of (offset - 4) * decodeKey. At offset 4 the product is 0, so only char
            // 0 is mixed in; at offset 5, char 1 and decodeKey itself are used.
            decodedChars[offset] = (char) ((decodedChars[offset] ^ decodedChars[offset % 4]) ^ ((offset - 4) * decodeKey));
            offset++;
        }
        return new String(decodedChars, 4, decodedChars.length - 4);
    }

    /**
     * Copies the given entries into the new list in the collection's iteration order; the parser
     * uses this to wrap the entries it built.
     */
    public JsonMapList(@NotNull Collection<? extends BufferEntry> collection) {
        super(collection);
        e.Q0.t.I.f(collection, decodeString("").intern());
    }

    public JsonMapList() {
    }

    @Override
    public final boolean contains(Object object) {
        int state = stateCounter + 55;
        stateIndex = state % 128;
        if (state % 2 == 0) {
            if (!(object instanceof BufferEntry)) {
                state = stateIndex + 25;
                stateCounter = state % 128;
                return (state % 2 == 0 ? 1 : 0) == 1;
            }
            boolean found = this.containsElement((BufferEntry) object);
            state = stateIndex + 87;
            stateCounter = state % 128;
            int parity = state % 2;
            return found;
        }
        boolean isEntry = object instanceof BufferEntry;
        throw null;
    }

    @Override
    public final int indexOf(Object object) {
        int state;
        if (!(object instanceof BufferEntry)) {
            state = stateCounter + 61;
            stateIndex = state % 128;
            if ((state % 2 != 0 ? 91 : 42) != 42) throw null;
            state = stateIndex + 17;
            stateCounter = state % 128;
            int parity = state % 2;
            return -1;
        }
        return super.indexOf((BufferEntry) object);
    }

    /**
     * Serializes the list as JSON array text: each entry contributes its toJson() result in list
     * order, and an empty list gives "[]".
     */
    @Override
    @NotNull
    public final String getName() {
        JSONArray jsonArray = new JSONArray();
        Iterator<BufferEntry> iterator = this.iterator();
        while ((iterator.hasNext() ? 95 : 88) != 88) {
            int state = stateIndex + 61;
            stateCounter = state % 128;
            int parity = state % 2;
            BufferEntry bufferEntry = iterator.next();
            jsonArray.put(bufferEntry.toJson());
            state = stateCounter + 55;
            stateIndex = state % 128;
            parity = state % 2;
        }
        String json = jsonArray.toString();
        e.Q0.t.I.a((Object) json, decodeString("").intern());
        int state = stateCounter + 41;
        stateIndex = state % 128;
        if ((state % 2 == 0 ? 0 : 1) == 0) return json;
        throw null;
    }

    @Override
    public final int lastIndexOf(Object object) {
        int state;
        if (!(object instanceof BufferEntry)) {
            state = stateIndex + 61;
            stateCounter = state % 128;
            int parity = state % 2;
            state = stateIndex + 79;
            stateCounter = state % 128;
            if ((state % 2 == 0 ? 1 : 0) == 0) return -1;
            throw null;
        }
        return super.lastIndexOf((BufferEntry) object);
    }

    @Override
    public final boolean remove(Object object) {
        int state = stateCounter + 13;
        stateIndex = state % 128;
        if (state % 2 != 0 ? 1 == 1 : false) {
            boolean isEntry = object instanceof BufferEntry;
            throw null;
        }
        // Non-BufferEntry arguments leave the list unchanged and give false; a BufferEntry removes
        // only its first equal occurrence through removeElement.
        if ((object instanceof BufferEntry ? 33 : 26) == 26) {
            state = stateIndex + 33;
            stateCounter = state % 128;
            int parity = state % 2;
            return false;
        }
        return this.removeElement((BufferEntry) object);
    }

    @Override
    public final int size() {
        int size;
        int next;
        int state = stateCounter + 17;
        stateIndex = state % 128;
        if ((state % 2 != 0 ? 40 : 97) != 40) {
            size = super.size();
            next = stateCounter + 21;
            stateIndex = next % 128;
            if ((next % 2 != 0 ? 0 : 1) == 1) return size;
            next = 60 / 0;
            return size;
        }
        super.size();
        throw null;
    }

    /**
     * Turns JSON array text into a JsonMapList, and a single shared instance is exposed as
     * JsonMapList.PARSER. Its own static decodeKey, stateIndex and stateCounter shadow the outer
     * fields of the same names, so code here updates only this class's counters and decodes with
     * this class's key.
     */
    public static final class JsonListParser {
        private static long decodeKey = 982504747365581633L;

        private static int stateCounter = 1;

        /**
         * Recursively copies a JSONObject into a HashMap. Nested JSONObject values become nested
         * maps, while every other value, including a JSONArray, is stored as returned by get().
         * For example, {"a":{"b":1},"c":[2]} becomes a→{b→1} and c→the original JSONArray.
         */
        private final Map<String, Object> toMap(JSONObject jsonObject) {
            try {
                HashMap<String, Object> map = new HashMap<>();
                Iterator<String> iterator = jsonObject.keys();
                e.Q0.t.I.a(iterator, decodeString("").intern());
                while ((iterator.hasNext() ? 72 : 63) != 63) {
                    int state = stateIndex + 117;
                    stateCounter = state % 128;
                    int parity = state % 2;
                    String key = iterator.next();
                    // Keys come from the object's own iterator, so get finds each one; a JSON null
                    // is kept as the JSONObject.NULL marker rather than Java null.
                    Object value = jsonObject.get(key);
                    e.Q0.t.I.a(value, decodeString("").intern());
                    if (value instanceof JSONObject) {
                        state = stateCounter + 39;
                        stateIndex = state % 128;
                        int evenState = state % 2 != 0 ? 0 : 1;
                        JSONObject nested = (JSONObject) value;
                        if (evenState == 1) {
                            value = this.toMap(nested);
                        } else {
                            this.toMap(nested);
                            throw null;
                        }
                    }
                    // JSONObject keys are unique, so put never overwrites an earlier pair here.
                    map.put(key, value);
                }
                int state = stateCounter + 35;
                stateIndex = state % 128;
                int parity = state % 2;
                return map;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        @NotNull
        public final JsonMapList parse(@NotNull String json) {
            try {
                e.Q0.t.I.f(json, decodeString("").intern());
                AbstractCollection entries = new ArrayList<>();
                // new JSONArray throws JSONException when the text is not a well-formed array, for
                // example when it is an object such as {"a":1}.
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                int index = 0;
                while (index < length) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);
                    // A fresh JsonConfigMap per element, so entries never share map state; putAll
                    // copies the converted pairs into it.
                    AbstractMap<String, Object> jsonConfigMap = new JsonConfigMap();
                    e.Q0.t.I.a(jsonObject, decodeString("").intern());
                    jsonConfigMap.putAll(this.toMap(jsonObject));
                    entries.add(jsonConfigMap);
                    ++index;
                    int state = stateIndex + 121;
                    stateCounter = state % 128;
                    int parity = state % 2;
                }
                // Built through the copying constructor, so the returned list holds its own copy
                // of the collected entries.
                JsonMapList jsonMapList = new JsonMapList(entries);
                int state = stateIndex + 53;
                stateCounter = state % 128;
                if ((state % 2 == 0 ? 65 : 47) == 47) return jsonMapList;
                int crash = 15 / 0;
                return jsonMapList;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // Decodes an obfuscated string constant.
        private static String decodeString(String encoded) {
            char[] encodedChars = null;
            char[] decodedChars;
            if ((encoded != null ? 96 : 15) == 96) {
                int state = stateCounter + 23;
                stateIndex = state % 128;
                if ((state % 2 != 0 ? 35 : 85) != 35) {
                    encodedChars = encoded.toCharArray();
                } else {
                    encodedChars = encoded.toCharArray();
                    int crash = 99 / 0;
                }
            }
            // Same shuffle-then-XOR scheme as JsonMapList.decodeString, but keyed with this nested
            // class's decodeKey.
            decodedChars = CharShuffle.shuffleChars(decodeKey, encodedChars);
            int offset = 4;
            while ((offset < decodedChars.length ? 1 : 0) == 1) {
                int state = stateIndex + 117;
                stateCounter = state % 128;
                int parity = state % 2;
                decodedChars[offset] = (char) ((decodedChars[offset] ^ decodedChars[offset % 4]) ^ (offset - 4) * decodeKey);
                offset++;
                state = stateIndex + 15;
                stateCounter = state % 128;
                parity = state % 2;
            }
            return new String(decodedChars, 4, decodedChars.length - 4);
        }

        private static int stateIndex;

        private JsonListParser() {
        }

        public JsonListParser(byte marker) {
            this();
        }

        // Rethrows checked exceptions (such as JSONException) without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Because T is erased, the cast checks nothing and the original Throwable is thrown as
            // is. The RuntimeException return type lets callers write throw sneakyThrow(...) and
            // satisfy flow analysis.
            throw (T) thrown;
        }
    }

    static {
        // Sets decodeKey first so every later decodeString call sees the final key; PARSER is then
        // created once for the whole class.
        JsonMapList.initDecodeKey();
        PARSER = new JsonListParser((byte) 0);
        int state = stateIndex + 61;
        stateCounter = state % 128;
        int parity = state % 2;
    }

    static void initDecodeKey() {
        decodeKey = 1934353232690719321L;
    }
}
