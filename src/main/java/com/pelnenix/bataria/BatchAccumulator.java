/*
 * Collects BufferEntry items in an in-memory JsonMapList and, on close, merges them with the batch
 * BufferSerializer last saved to the backing file, then writes the combined list back. The pending
 * list is the lock shared by handle, close and getResponse. reset takes the serializer lock and
 * then the store lock before clearing the file, and clears pending separately afterwards.
 * getResponse returns the same merge as close but writes nothing, and getName takes a suffix of
 * the store file's absolute path.
 */
package com.pelnenix.bataria;

import e.Q0.t.I;
import e.Z0.s;
import e.z0;
import org.jetbrains.annotations.NotNull;

public class BatchAccumulator implements PendingBuffer {
    private static int stateIndex = 1;
    private static byte[] byteTable = {};
    private static int decodeKey = 55;
    /**
     * stateIndex and stateCounter are updated modulo 128 by most methods, and their parity chooses
     * which branch a method takes.
     */
    private static int stateCounter;
    private static int offset = 80847579;
    private static short[] shortTable;
    private static int charBase = -2059713738;
    /**
     * Byte store bound to the given path and wrapped with a ByteCipher through StoreWrapper. Its
     * file length decides whether close and getResponse load anything.
     */
    private final CachedBytesResource store;
    private final BufferSerializer serializer;
    private final JsonMapList pending;

    public BatchAccumulator(@NotNull String path) {
        I.f(path, decryptString(-47, (byte) 33, (short) 0, 2059713840, -80847476).intern());
        this.store = new CachedBytesResource(path, new StoreWrapper(new ByteCipher()));
        this.serializer = new BufferSerializer(this.store);
        this.pending = new JsonMapList();
    }

    @Override
    public void handle(@NotNull BufferEntry entry) {
        I.f(entry, decryptString(-50, (byte) 43, (short) 0, 2059713839, -80847480).intern());
        // Holding the pending lock keeps an added entry from slipping in while close or
        // getResponse is building a batch from the list.
        synchronized (this.pending) {
            this.pending.add(entry);
        }
    }

    @Override
    @NotNull
    public final String getName() {
        int counter = stateIndex + 125;
        stateCounter = counter % 128;
        String name;
        int separator;
        int index;
        // Both branches read the same absolute path and differ only in the separator character and
        // index handed to the substring search below.
        if ((counter % 2 != 0 ? 0 : 28) != 28) {
            name = this.store.file.getAbsolutePath();
            I.a((Object) name, FileStorage.decodeString(4, '\u0df2', 13).intern());
            separator = 31;
            index = 86;
        } else {
            name = this.store.file.getAbsolutePath();
            I.a((Object) name, FileStorage.decodeString(4, '\u0df2', 17).intern());
            separator = 47;
            index = 6;
        }

        String absolutePath = name.substring(s.b(name, (char) separator, 0, false, index, null));
        I.a((Object) absolutePath, decryptString(-7, (byte) -7, (short) 0, 2059713778, -80847527).intern());
        counter = stateCounter + 21;
        stateIndex = counter % 128;
        int parity = counter % 2;
        return absolutePath;
    }

    @Override
    public void reset() {
        // The serializer lock is always taken before the store lock here, so any other code
        // holding both should keep that order to avoid deadlock.
        synchronized(this.serializer) {
            synchronized(this.store) {
                this.store.clear();
            }
        }

        synchronized(this.pending) {
            this.pending.clear();
            z0 unit = z0.a;
        }
    }

    @Override
    public final void close() {
        synchronized(this.pending) {
            // Pending entries come first and stored ones are appended after them. A zero-length
            // file is treated as having nothing saved, so it is never passed to load.
            JsonMapList batch = new JsonMapList(this.pending);
            if (this.store.file.length() > 0L) {
                batch.addAll(this.serializer.load());
            }

            // With two pending entries and three stored ones, all five are saved and pending is
            // emptied. The file then holds the full batch, so the next close reloads those five
            // and adds new entries to them. Pending is cleared whatever boolean save returns.
            if (!batch.isEmpty()) {
                this.serializer.save(batch);
                this.pending.clear();
            }

            z0 unit = z0.a;
        }
    }

    @Override
    public final int size() {
        int counter = stateIndex + 123;
        stateCounter = counter % 128;
        int branch = counter % 2 != 0 ? 20 : 88;
        int zero = 0;
        int count;
        if (branch != 20) {
            count = this.pending.size();
        } else {
            count = this.pending.size();
            try {
                int crash = 35 / 0;
            } catch (Throwable thrown) {
                throw thrown;
            }
        }

        int next = stateIndex + 81;
        stateCounter = next % 128;
        if ((next % 2 != 0 ? 1 : zero) == 0) {
            return count;
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    @Override
    @NotNull
    public JsonMapList getResponse() {
        synchronized(this.pending) {
            // Builds the same merged list as close but neither saves it nor clears pending, so
            // repeated calls see stored entries until reset.
            JsonMapList batch = new JsonMapList(this.pending);
            if (this.store.file.length() > 0L) {
                batch.addAll(this.serializer.load());
            }

            return batch;
        }
    }

    // Rebuilds an obfuscated string from the static lookup tables.
    private static String decryptString(int step, byte xor, short shift, int charBase, int len) {
        StringBuilder sb = new StringBuilder();
        // Unless the sum is exactly -1, the number of characters produced is step plus decodeKey.
        // When that count is zero or negative, an empty string is returned.
        int count = step + decodeKey;
        int extra = 0;
        int index = 1;
        int flag;
        if (count == -1) {
            flag = 1;
        } else {
            flag = 0;
        }

        if ((flag != 0 ? 91 : 8) != 8) {
            byte[] table = byteTable;
            if (table != null) {
                count = (byte) (table[offset + len] + decodeKey);
            } else {
                count = (short) (shortTable[offset + len] + decodeKey);
            }
        }

        if ((count > 0 ? 32 : 90) != 90) {
            int startOffset = len + count - 2 + offset;
            if (flag != 0) {
                int counter = stateIndex + 93;
                stateCounter = counter % 128;
                int parity = counter % 2;
                extra = 1;
            } else {
                int counter = stateCounter + 15;
                stateIndex = counter % 128;
                int parity = counter % 2;
            }
            int position = startOffset + extra;
            char c = (char) (charBase + BatchAccumulator.charBase);
            sb.append(c);

            while (index < count) {
                int counter = stateIndex + 37;
                stateCounter = counter % 128;
                if ((counter % 2 != 0 ? 96 : 28) == 28) {
                    byte[] table = byteTable;
                    int nextPosition;
                    if (table != null) {
                        int inner = stateIndex + 9;
                        stateCounter = inner % 128;
                        int value;
                        if (inner % 2 != 0) {
                            nextPosition = position + 7;
                            value = c >>> ((byte) (table[position] >> shift) ^ xor);
                        } else {
                            nextPosition = position - 1;
                            value = c + ((byte) (table[position] + shift) ^ xor);
                        }
                        c = (char) value;
                    } else {
                        short[] shorts = shortTable;
                        nextPosition = position - 1;
                        c += (short) (shorts[position] + shift) ^ xor;
                        int inner = stateCounter + 93;
                        stateIndex = inner % 128;
                        if (inner % 2 == 0) {}
                    }
                    position = nextPosition;
                    sb.append(c);
                    index++;
                    continue;
                }
                try {
                    throw null;
                } catch (Throwable thrown) {
                    throw thrown;
                }
            }
        }

        return sb.toString();
    }
}
