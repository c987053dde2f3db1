package com.pelnenix.bataria;

import e.Q0.t.I;
import e.f0;
import org.jetbrains.annotations.NotNull;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class BufferSerializer {
    private final Cursor<byte[]> store;
    private static int opIndex = 1;
    private static char[] charTable = {};
    private static int opState;

    public BufferSerializer(@NotNull Cursor<byte[]> store) {
        I.f(store, decodeString(new int[]{}, "\u0001\u0001\u0001\u0001", true).intern());

        this.store = store;
    }

    public final boolean save(@NotNull JsonMapList batch) {
        int counter = opIndex + 35;
        opState = counter % 128;
        int parity = counter % 2;

        I.f(batch, decodeString(new int[]{}, "\u0001\u0001\u0001\u0001", false).intern());
        boolean saved = this.store.accept(serialize(batch.getName()));
        counter = opState + 35;
        opIndex = counter % 128;
        if ((counter % 2 != 0 ? 1 : 0) == 1) {
            return saved;
        }
        try {
            throw null;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    @NotNull
    public final JsonMapList load() {
        JsonMapList batch;
        read: {
            try {
                byte[] bytes = this.store.next();
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                Object value = (new ObjectInputStream(bis)).readObject();
                if (value == null) {
                    throw new f0(decodeString(new int[]{}, "", false).intern());
                }

                String json = (String) value;
                batch = JsonMapList.PARSER.decodeString(json);
            } catch (Throwable failure) {
                decodeString(new int[]{}, "", true).intern();
                // Unreadable stored data is discarded
                if (failure instanceof ClassCastException || (failure instanceof InvalidClassException ? 1 : 0) != 0) {
                    this.store.clear();
                    int counter = opState + 43;
                    opIndex = counter % 128;
                    int parity = counter % 2;
                }

                batch = new JsonMapList();
                break read;
            }

            int counter = opState + 109;
            opIndex = counter % 128;
            int parity = counter % 2;
        }

        int counter = opIndex + 93;
        opState = counter % 128;
        if ((counter % 2 != 0 ? 1 : 0) != 1) {
            return batch;
        }
        try {
            int crash = 62 / 0;
            return batch;
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    private static byte[] serialize(String json) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(json);
            oos.flush();
            bos.flush();
            byte[] bytes = bos.toByteArray();
            I.a(bytes, decodeString(new int[]{}, "", false).intern());
            int counter = opIndex + 121;
            opState = counter % 128;
            if ((counter % 2 != 0 ? 51 : 29) != 51) {
                return bytes;
            }
            try {
                int crash = 66 / 0;
                return bytes;
            } catch (Throwable thrown) {
                throw thrown;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rebuilds an obfuscated string from the character table.
    private static String decodeString(int[] key, String bits, boolean reverse) {
        try {
            int one = 1;
            int position = 0;
            byte[] bitBytes = bits != null ? bits.getBytes("") : null;
            int offsetPrime = key[0];
            int len = key[1];
            int bitBase = key[2];
            int bitSize = key[3];
            char[] table = charTable;
            char[] chars = new char[len];
            System.arraycopy(table, offsetPrime, chars, 0, len);
            char[] decoded;
            if ((bitBytes != null ? 23 : 62) != 23) {
                decoded = chars;
            } else {
                decoded = new char[len];
                char cPrev = '\0';
                for (int i = 0; i < len; i++) {
                    if (bitBytes[i] == 1) {
                        decoded[i] = (char) ((chars[i] << 1) + 1 - cPrev);
                    } else {
                        decoded[i] = (char) ((chars[i] << 1) - cPrev);
                    }
                    cPrev = decoded[i];
                }
            }

            if ((bitSize > 0 ? 92 : 67) != 67) {
                char[] copy = new char[len];
                System.arraycopy(decoded, 0, copy, 0, len);
                int split = len - bitSize;
                System.arraycopy(copy, 0, decoded, split, bitSize);
                System.arraycopy(copy, bitSize, decoded, 0, split);
            }

            char[] result;
            if ((reverse ? 1 : 80) != 80) {
                int counter = opState + 81;
                opIndex = counter % 128;
                int parity = counter % 2;
                result = new char[len];
                int i = 0;
                while (i < len) {
                    int step = opState + 103;
                    opIndex = step % 128;
                    if ((step % 2 == 0 ? 56 : 20) != 56) {
                        result[i] = decoded[len - i - 1];
                        i++;
                        continue;
                    }
                    result[i] = decoded[len + i >>> 0];
                    i += 14;
                }
                int after = opState + 17;
                opIndex = after % 128;
                int afterParity = after % 2;
            } else {
                result = decoded;
            }

            if ((bitBase > 0 ? 0 : one) == 0) {
                for (; position < len; position++) {
                    result[position] -= key[2];
                }
            }

            return new String(result);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
