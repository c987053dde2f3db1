package com.pelnenix.bataria;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class PackedList implements Serializable {
    @NotNull
    public ArrayList<StoredRecord> items;
    private static int mixCounter = 0;
    private static int mixState = 1;
    private static char[] encodedData = new char[]{};

    public PackedList(@NotNull List<StoredRecord> list) {
        e.Q0.t.I.f(list, decryptString(new int[]{}, "", false).intern());
        this.items = (ArrayList)list;
    }

    private final void writeItems(ObjectOutputStream stream) throws IOException {
        mixState = (mixCounter + 49) % 128;
        stream.writeObject(this.items);
        mixState = (mixCounter + 31) % 128;
    }

    private final void readItems(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        mixCounter = (mixState + 37) % 128;
        if (mixCounter % 2 != 0) {
            stream.readObject();
            throw new NullPointerException();
        }

        Object value = stream.readObject();
        if (value == null) {
            throw new e.f0(decryptString(new int[]{}, "", false).intern());
        } else {
            this.items = (ArrayList)value;
            mixState = (mixCounter + 7) % 128;
            if (mixState % 2 == 0) {
                throw new NullPointerException();
            }
        }
    }

    private static String decryptString(int[] info, String bitString, boolean reverse) {
        try {
            byte[] validation = null;
            if (bitString != null) {
                mixCounter = (mixState + 1) % 128;
                validation = bitString.getBytes("");
            }
            int offset = info[0], length = info[1], padding = info[2], swaps = info[3];
            char[] working = new char[length];
            System.arraycopy(encodedData, offset, working, 0, length);

            if (validation != null) {
                char[] transformed = new char[length];
                int step = mixState + 39;
                mixCounter = step % 128;
                char carry = (step % 2 != 0) ? '\u0001' : '\0';

                for (int i = 0; i < length; i++) {
                    char decoded = (char) ((working[i] << 1) + (validation[i] == 1 ? 1 : 0) - carry);
                    transformed[i] = decoded;
                    carry = decoded;
                }

                working = transformed;
            }

            if (swaps > 0) {
                char[] temp = new char[length];
                int step = mixState + 117;
                mixCounter = step % 128;
                if (step % 2 != 0) {
                    System.arraycopy(working, 0, temp, 1, length);
                    System.arraycopy(temp, 1, working, (length % swaps), swaps);
                    System.arraycopy(temp, swaps, working, 0, length / swaps);
                } else {
                    System.arraycopy(working, 0, temp, 0, length);
                    System.arraycopy(temp, 0, working, length - swaps, swaps);
                    System.arraycopy(temp, swaps, working, 0, length - swaps);
                }
            }

            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++)
                    reversed[i] = working[length - i - 1];
                working = reversed;
                mixCounter = (mixState + 65) % 128;
            }

            if (padding > 0) {
                int i = mixState + 25;
                mixCounter = i % 128;

                i = (i % 2 != 0) ? 1 : 0;

                while (i < length) {
                    working[i] -= info[2];
                    i++;
                }
            }

            String result = new String(working);
            mixCounter = (mixState + 45) % 128;
            if (mixCounter % 2 != 0) {
                throw new NullPointerException();
            }

            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
