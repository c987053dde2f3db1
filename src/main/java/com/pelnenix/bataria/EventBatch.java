package com.pelnenix.bataria;

import android.annotation.TargetApi;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

@TargetApi(value=21)
public final class EventBatch implements Serializable {
    // Counters that drive the opaque branch checks in this class
    private static int flowState = 1;
    private static int flowCounter;

    private final List<UsageEventRecord> records;
    private final StoredRecord source;

    private static char[] decodeTable = {};

    public EventBatch(@NotNull StoredRecord source) {
        e.Q0.t.I.f(source, decodeString(new int[]{}, "", true).intern());
        this.source = source;
        this.records = new LinkedList<>();
    }

    public final boolean addRecord(@NotNull UsageEventRecord entry) {
        int step = flowState + 15;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            e.Q0.t.I.f(entry, decodeString(new int[]{}, "", true).intern());
        } else {
            e.Q0.t.I.f(entry, decodeString(new int[]{}, "", false).intern());
        }
        boolean added = this.records.add(entry);
        step = flowState + 125;
        flowCounter = step % 128;
        if (step % 2 == 0) {
            return added;
        }
        throw new NullPointerException();
    }

    @NotNull
    public final Map<String, Object> toMap() {
        Map<String, Object> map = this.source.toMap();
        AbstractCollection collection = new ArrayList<>(this.records.size());
        Iterator<UsageEventRecord> iterator = this.records.iterator();

        while (iterator.hasNext()) {
            UsageEventRecord record = iterator.next();
            Map entry = new HashMap<>();
            entry.put(UsageEventRecord.decodeString("", 1, (byte) 38).intern(), record.value);
            String detailsKey = UsageEventRecord.decodeString("", 2, (byte) 104).intern();
            UsageEventRecord.Details details = record.details;
            if (details == null) {
                e.Q0.t.I.f();
            }
            entry.put(detailsKey, details.value);
            String nameKey = UsageEventRecord.decodeString("", 2, (byte) 15).intern();
            String name = record.name;
            if (name == null) {
                int step = flowState + 123;
                flowCounter = step % 128;
                e.Q0.t.I.f();
                step = flowCounter + 85;
                flowState = step % 128;
            }
            entry.put(nameKey, name);
            collection.add(entry);
        }

        map.put(decodeString(new int[]{}, "", true).intern(), collection);
        int step = flowState + 49;
        flowCounter = step % 128;
        return map;
    }

    private static String decodeString(int[] indices, String string, boolean reverse) {
        try {
            byte[] offsets = string != null ? string.getBytes("") : null;
            int start = indices[0];
            int length = indices[1];
            int shift = indices[2];
            int rotation = indices[3];
            char[] source = new char[length];
            System.arraycopy(decodeTable, start, source, 0, length);
            char[] decoded;
            if (offsets != null) {
                int step = flowCounter + 57;
                flowState = step % 128;
                decoded = new char[length];
                char previous = '\0';

                for (int i = 0; i < length; i++) {
                    if (offsets[i] == 1) {
                        decoded[i] = (char) ((source[i] << 1) + 1 - previous);
                    } else {
                        decoded[i] = (char) ((source[i] << 1) - previous);
                        int inner = flowState + 57;
                        flowCounter = inner % 128;
                    }

                    previous = decoded[i];
                }
            } else {
                decoded = source;
            }

            if (rotation > 0) {
                int step = flowCounter + 11;
                flowState = step % 128;
                if (step % 2 == 0) {
                    char[] shifted = new char[length];
                    System.arraycopy(decoded, 0, shifted, 1, length);
                    System.arraycopy(shifted, 1, decoded, length - rotation, rotation);
                    System.arraycopy(shifted, rotation, decoded, 1, length >>> rotation);
                } else {
                    char[] shifted = new char[length];
                    System.arraycopy(decoded, 0, shifted, 0, length);
                    int split = length - rotation;
                    System.arraycopy(shifted, 0, decoded, split, rotation);
                    System.arraycopy(shifted, rotation, decoded, 0, split);
                }
            }

            char[] charArray;
            if (reverse) {
                charArray = new char[length];

                for (int i = 0; i < length; i++) {
                    charArray[i] = decoded[length - i - 1];
                }
            } else {
                charArray = decoded;
            }

            if (shift > 0) {
                int step = flowState + 33;
                flowCounter = step % 128;

                for (int i = 0; i < length; i++) {
                    charArray[i] -= indices[2];
                }
            }

            return new String(charArray);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
