package com.pelnenix.bataria.json;

import com.pelnenix.bataria.AppLogger;
import com.pelnenix.bataria.IntMath;
import com.pelnenix.bataria.ParamMap;

import e.Q0.t.I;
import e.Z0.s;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonMap extends HashMap<String, Object> implements ParamMap {
    private static char[] alphabet;
    private static char key;
    private static JsonMapFactory factory;
    @NotNull
    private String json;

    static {
        initKeys();
        JsonMap.factory = new JsonMap.JsonMapFactory((byte) 0);
    }

    public JsonMap() {
    }

    private boolean remove(String key, Object value) {
        return super.remove(key, value);
    }

    private boolean containsKey(String key) {
        return super.containsKey(key);
    }

    @Override
    public final boolean containsKey(Object key) {
        return key instanceof String ? this.containsKey((String) key) : false;
    }

    @Override
    public final Set<Map.Entry<String, Object>> entrySet() {
        return super.entrySet();
    }

    @Override
    public final Object get(Object key) {
        return key instanceof String ? super.get((String) key) : null;
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        return key instanceof String ? super.getOrDefault((String) key, defaultValue) : defaultValue;
    }

    @Override
    public final Set<String> keySet() {
        return super.keySet();
    }

    /**
     * Returns the JSON string this map was created from.
     *
     * @return the source JSON string
     */
    @Override
    @NotNull
    public final String getName() {
        String json = this.json;
        if (json == null) {
            I.k(decode("", 9, (byte) 34).intern());
        }
        return json;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        if (key != null && !(key instanceof String)) {
            return false;
        }
        return this.remove((String) key, value);
    }

    @Override
    public final int size() {
        return super.size();
    }

    @Override
    public final Collection<Object> values() {
        return super.values();
    }

    public JsonMap(@NotNull String json) {
        this();
        I.f(json, decode("", 10, (byte) 77).intern());
        I.f(json, decode("", 7, (byte) 68).intern());
        this.json = json;
        try {
            JsonMapFactory factory = JsonMap.factory;
            String source = this.json;
            if (source == null) {
                I.k(decode("", 9, (byte) 34).intern());
            }
            this.putAll(JsonMapFactory.parse(factory, new JSONObject(source)));
        } catch (Exception e) {
            AppLogger logger = AppLogger.companion.getInstance();
            I.f(e, AppLogger.decode(0, 9, '\u0945').intern());
            logger.log(AppLogger.decode(9, 2, '\u8b76').intern(), true);
        }
    }

    /**
     * Returns the nested map stored under the given key, or null if the value is not a map.
     */
    @Override
    @Nullable
    public final ParamMap withTag(@NotNull String tag) {
        I.f(tag, decode("", 3, (byte) 20).intern());
        Object value = this.get(tag);
        if (!(value instanceof JsonMap)) {
            return null;
        }
        return (ParamMap) value;
    }

    /**
     * Serializes this map, including nested maps and lists, to JSON text.
     */
    @NotNull
    public final String toJson() {
        String text = String.valueOf(this.toJsonValue(this));
        String removed = decode("", 1, (byte) 101).intern();
        return s.a(text, removed, "", false, 4, null);
    }

    @Override
    public final Object remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        return super.remove((String) key);
    }

    private final Object toJsonValue(Object value) {
        try {
            if (value instanceof JsonMap) {
                JSONObject object = new JSONObject();
                JsonMap map = (JsonMap) value;
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    object.put(name, this.toJsonValue(map.get(name)));
                }
                return object;
            }
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                Iterator iterator = ((List) value).iterator();
                while (iterator.hasNext()) {
                    array.put(this.toJsonValue(iterator.next()));
                }
                return array;
            }
            return value;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes an encoded string literal using a two-character substitution table.
    private static String decode(String encoded, int length, byte shift) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char[] alphabet = JsonMap.alphabet;
        char key = JsonMap.key;
        char[] result = new char[length];
        // An odd trailing character is only shifted.
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (chars[length] - shift);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = chars[i];
                int next = i + 1;
                char second = chars[next];
                if (first == second) {
                    result[i] = (char) (first - shift);
                    result[next] = (char) (second - shift);
                } else {
                    int row1 = IntMath.row(first, key);
                    int column1 = IntMath.column(first, key);
                    int row2 = IntMath.row(second, key);
                    int column2 = IntMath.column(second, key);
                    if (column1 != column2) {
                        if (row1 == row2) {
                            int shiftedColumn1 = IntMath.next(column1, key);
                            int shiftedColumn2 = IntMath.next(column2, key);
                            result[i] = alphabet[IntMath.index(row1, shiftedColumn1, key)];
                            result[next] = alphabet[IntMath.index(row2, shiftedColumn2, key)];
                        } else {
                            result[i] = alphabet[IntMath.index(row1, column2, key)];
                            result[next] = alphabet[IntMath.index(row2, column1, key)];
                        }
                    } else {
                        int shiftedRow1 = IntMath.next(row1, key);
                        int shiftedRow2 = IntMath.next(row2, key);
                        result[i] = alphabet[IntMath.index(shiftedRow1, column1, key)];
                        result[next] = alphabet[IntMath.index(shiftedRow2, column2, key)];
                    }
                }
            }
        }
        return new String(result);
    }

    static void initKeys() {
        JsonMap.key = '\u0005';
        JsonMap.alphabet = new char[]{};
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class JsonMapFactory {
        private static char[] alphabet = {};
        private static long key = 8104277041017765298L;

        private JsonMapFactory() {
        }

        public JsonMapFactory(byte marker) {
            this();
        }

        public static final JsonMap parse(JsonMapFactory factory, JSONObject json) {
            return factory.fromJsonObject(json);
        }

        private final JsonMap fromJsonObject(JSONObject json) {
            try {
                JsonMap map = new JsonMap();
                Iterator<String> iterator = json.keys();
                I.a(iterator, decode(0, '\ub85d', 17).intern());
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    Object value = json.get(name);
                    I.a((Object) name, decode(17, '\0', 3).intern());
                    if (value instanceof JSONObject) {
                        value = this.fromJsonObject((JSONObject) value);
                    } else if (value instanceof JSONArray) {
                        value = this.fromJsonArray((JSONArray) value);
                    }
                    I.a(value, decode(20, '\u38c0', 50).intern());
                    map.put(name, value);
                }
                return map;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        private final List<Object> fromJsonArray(JSONArray json) {
            try {
                ArrayList<Object> result = new ArrayList<>();
                int len = json.length();
                for (int i = 0; i < len; i++) {
                    Object value = json.get(i);
                    if (value instanceof JSONObject) {
                        value = this.fromJsonObject((JSONObject) value);
                    } else if (value instanceof JSONArray) {
                        value = this.fromJsonArray((JSONArray) value);
                    }
                    result.add(value);
                }
                return result;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Decodes an encoded string literal from the packed character table.
        private static String decode(int offset, char mask, int length) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = (char) (int) (alphabet[offset + i] ^ i * key ^ mask);
            }
            return new String(chars);
        }

        // Rethrows a checked exception without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
