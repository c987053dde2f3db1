/*
 * Reports of the TASK kind whose session is a single ReportSession built in the constructor from
 * the config's app context, its storage and a WorkerRequest. WorkerRequest extends TaskBase, is
 * built on a KeyProvider over the config's secondary settings source and carries the optional
 * interceptor; KeyProvider hands that source, the TASK kind key and a decoded string to KeyedBase.
 * openSession returns the stored delegate rather than building a new session, so callers share one
 * session per object.
 */
package com.pelnenix.bataria;

import e.Q0.t.I;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TaskRequest extends RecordReporter {

    private static long key;
    private static int salt = 1686573425;
    private static char mask;

    private static int stateA;
    private static int stateB = 1;

    // Decodes an obfuscated string constant.
    private static String decrypt(char keyChar, String keyStr, String encrypted, int shift, String saltStr) {
        char[] saltChars = null;
        if (saltStr != null) {
            int i1 = stateB + 87;
            stateA = i1 % 128;
            if (i1 % 2 != 0) {
                saltStr.toCharArray();
                try {
                    throw null;
                } catch (Throwable th) {
                    throw th;
                }
            }
            saltChars = saltStr.toCharArray();
        }
        char[] cipherChars = encrypted != null ? encrypted.toCharArray() : null;
        char[] keyChars = null;
        if (keyStr != null) {
            keyChars = keyStr.toCharArray();
            int i1 = stateA + 73;
            stateB = i1 % 128;
            int i2 = i1 % 2;
        }
        // Key and salt text must be non-null because they are cloned; the key char is folded into
        // key slot 0 and shift added to salt slot 2, so the salt needs three or more chars.
        char[] mixA = keyChars.clone();
        char[] mixB = saltChars.clone();
        mixA[0] = (char) (keyChar ^ mixA[0]);
        mixB[2] += (char) shift;
        int length = cipherChars.length;
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            CharMixer.mixChars(mixA, mixB, i);
            // Each char is XORed with mixed key slot (i + 3) % 4, e.g. i=1 uses slot 0, and with
            // the static key, salt and mask.
            result[i] = (char) (int) (cipherChars[i] ^ mixA[(i + 3) % 4] ^ key ^ salt ^ mask);
        }

        return new String(result);
    }

    @NotNull
    private final ReportLifecycle delegate;

    public TaskRequest(@NotNull SessionConfig sessionConfig, @Nullable HttpTypes.RequestInterceptor requestInterceptor) {
        super(ReferenceSet.Kinds.Report.TASK, sessionConfig);

        I.f(sessionConfig, decrypt('\0', "", "", -1358849391, "").intern());

        // The interceptor may be null; it is passed on to WorkerRequest, which stores it via
        // setListener.
        delegate = new ReportSession(sessionConfig.appContext, new WorkerRequest(sessionConfig, requestInterceptor), sessionConfig.storage);
    }

    @Override
    @NotNull
    public final ReportLifecycle openSession() {
        int i = TaskRequest.stateB + 21;
        TaskRequest.stateA = i % 128;
        ReportLifecycle session;
        if (i % 2 == 0) {
            session = this.delegate;
            try {
                int i1 = 20 / 0;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            session = this.delegate;
        }
        return session;
    }

    public static final class WorkerRequest extends TaskBase {

        private static int offset = 62;
        private static short[] shortData;
        private static int counter;
        private static int step = 1;
        private static byte[] byteData = {};
        private static int start = -1192350797;
        private static int base = -1313373501;

        public WorkerRequest(@NotNull SessionConfig sessionConfig, @Nullable HttpTypes.RequestInterceptor requestInterceptor) {
            super(new KeyProvider(sessionConfig.secondarySource), sessionConfig);

            I.f(sessionConfig, decode((byte) 97, -63, (short) 0, 1192350797, 1313373617).intern());

            // A null interceptor is stored as given, matching the nullable parameter.
            setListener(requestInterceptor);
        }

        // Decodes an obfuscated string constant from the byte or short table.
        private static String decode(byte keyByte, int lengthByte, short offsetShort, int index, int startValue) {
            StringBuilder builder = new StringBuilder();
            // A count of -1 selects the table path, which reads the length at start + index; the
            // constructor's -63 plus offset 62 gives exactly -1.
            int count = lengthByte + offset;
            boolean fromTable = count == -1;

            if (fromTable) {
                byte[] bytes = byteData;
                if (bytes != null) {
                    // The byte table wins whenever it is non-null; the short table is read only
                    // when byteData is null, and the loop below makes the same choice.
                    count = (byte) (bytes[start + index] + offset);
                    int i5 = counter + 47;
                    step = i5 % 128;
                } else {
                    count = (short) (shortData[start + index] + offset);
                }
            }

            if (count > 0) {
                int i5 = step + 107;
                counter = i5 % 128;
                int i6 = i5 % 2;

                // Reading begins at the far end of the segment and steps one slot backward per
                // char.
                int current = index + count - 2 + start + (fromTable ? 1 : 0);
                // The first char comes only from startValue plus base, with no table read.
                char assembled = (char) (startValue + base);
                builder.append(assembled);

                int i = 1;
                while (i < count) {
                    int i9 = step + 67;
                    counter = i9 % 128;
                    int i10 = i9 % 2;

                    int tempIndex;
                    short delta;
                    if (byteData == null) {
                        short[] shorts = shortData;
                        tempIndex = current - 1;
                        delta = (short) (shorts[current] + offsetShort);
                    } else {
                        byte[] bytes = byteData;
                        tempIndex = current - 1;
                        delta = (byte) (bytes[current] + offsetShort);
                    }

                    // Each later char adds (table entry + offsetShort) XOR keyByte to the previous
                    // char, so output chars are running sums and one bad entry shifts every char
                    // after it.
                    assembled += delta ^ keyByte;
                    current = tempIndex;
                    builder.append(assembled);

                    i++;

                    int tag = step + 11;
                    counter = tag % 128;
                    int i13 = tag % 2;
                }
            }

            return builder.toString();
        }
    }

    public static final class KeyProvider extends KeyedBase {

        private static int offset;
        private static int scale = 1;
        private static char[] source = {};
        private static long key = -1219892856884096814L;

        public KeyProvider(@NotNull SettingsSource settingsSource) {
            // The third argument is a 4-char string decoded from the char table starting at slot
            // 15.
            super(checkSource(settingsSource), ReferenceSet.Kinds.Report.TASK.key, decode(15, 4, '\0').intern());
        }

        // Runs the null check before the remaining constructor arguments are decoded.
        private static SettingsSource checkSource(SettingsSource settingsSource) {
            I.f(settingsSource, decode(0, 15, '\0').intern());
            return settingsSource;
        }

        // Decodes an obfuscated string constant from the char table.
        private static String decode(int start, int length, char offsetChar) {
            // Output length is fixed by length; slots the loop steps over stay '\0'.
            char[] buffer = new char[length];
            int i2 = offset + 33;
            scale = i2 % 128;
            int i3 = i2 % 2;

            int i = 0;
            while (i < length) {
                // scale is not changed inside the loop, so tag keeps the same parity for every
                // pass and one branch handles the whole string.
                int tag = scale + 109;
                offset = tag % 128;

                if (tag % 2 == 0) {
                    // Even tag: slot start + i is XORed with i times the 64-bit key and
                    // offsetChar, narrowed to char, then the next slot follows.
                    buffer[i] = (char) (int) (source[start + i] ^ i * key ^ offsetChar);
                    i++;
                    continue;
                }
                // Odd tag: reads slot start * i, subtracts i times the key, adds offsetChar and
                // jumps 35 slots, so for lengths up to 35 only slot 0 is written.
                buffer[i] = (char) (int) (source[start * i] - i * key + offsetChar);
                i += 35;
            }

            return new String(buffer);
        }
    }
}
