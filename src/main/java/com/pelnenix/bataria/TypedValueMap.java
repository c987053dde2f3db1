package com.pelnenix.bataria;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TypedValueMap extends HashMap<String, EventBatch> implements Serializable {
    private boolean hasValue(EventBatch eventBatch) {
        return super.containsValue(eventBatch);
    }

    private boolean hasKey(String str) {
        return super.containsKey(str);
    }

    @Override
    public final boolean containsKey(Object obj) {
        if (obj != null ? !(obj instanceof String) : false) {
            return false;
        }
        return hasKey((String) obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        if (obj != null ? !(obj instanceof EventBatch) : false) {
            return false;
        }
        return hasValue((EventBatch) obj);
    }

    @Override
    public final Set<Map.Entry<String, EventBatch>> entrySet() {
        return super.entrySet();
    }
    @Override
    public final EventBatch get(Object obj) {
        if (obj != null ? !(obj instanceof String) : false) {
            return null;
        }
        return super.get((String) obj);
    }

    @Override
    public final EventBatch getOrDefault(Object key, EventBatch defaultValue) {
        if (key != null ? !(key instanceof String) : false) {
            return defaultValue;
        }
        return super.getOrDefault((String) key, defaultValue);
    }

    @Override
    public final Set<String> keySet() {
        return super.keySet();
    }
    @Override
    public final EventBatch remove(Object obj) {
        if (obj != null ? !(obj instanceof String) : false) {
            return null;
        }
        return super.remove((String) obj);
    }

    @Override
    public final int size() {
        return super.size();
    }

    @Override
    public final Collection<EventBatch> values() {
        return super.values();
    }

    private boolean removeEntry(String str, EventBatch eventBatch) {
        return super.remove(str, eventBatch);
    }
    private final void writeState(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.defaultWriteObject();
    }

    @Override
    public final boolean remove(Object key, Object value) {
        return !(key != null ? !(key instanceof String) : false) && !(value != null ? !(value instanceof EventBatch) : false) ? removeEntry((String) key, (EventBatch) value) : false;
    }

    private final void readState(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
    }
}
