/*
 * Moves saved values out of a fixed set of SharedPreferences files into a PreferenceStore, then
 * deletes those files. migratePreferences loops over the names from PreferenceNames and skips any
 * name whose file path resolves but does not exist. For each remaining name it reads a long and a
 * string from the plain preferences, then a long and a string from an EncryptedPreferences of the
 * same name, writes each value that is present to the sink, and finally removes the preferences.
 * prefsFile builds the on-disk path used both for the existence check and for deletion on older
 * Android versions. Methods also advance static counters and branch on their parity.
 */
package com.pelnenix.bataria;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public final class PreferenceMigrator {

    /**
     * Application context, used to find the data directory and to open and delete preferences.
     */
    private final Context context;
    /**
     * Destination of every migrated value; this class only writes to it.
     */
    private final PreferenceStore sink;
    private static int stateIndex;
    private static int stateCounter = 1;

    public PreferenceMigrator(@NotNull Context context, @NotNull PreferenceStore preferenceStore) {
        e.Q0.t.I.f(context, decodeString("").intern());
        e.Q0.t.I.f(preferenceStore, decodeString("").intern());
        this.context = context;
        this.sink = preferenceStore;
    }

    // Decodes an obfuscated string constant; the first decoded char holds the length.
    private static String decodeString(String encoded) {
        // Four 16-bit key parts passed to TeaCipher.decrypt for every char pair.
        char keyC = 0xf424;
        char keyD = 0x6fa4;
        char keyE = 0x57c2;
        char keyF = 0x00bf;

        int state = stateCounter + 55;
        stateIndex = state % 128;
        int parity = state % 2;

        char[] encodedChars;
        char[] decodedChars;

        encodedChars = (char[]) (!(encoded != null ? false : true) ? encoded.toCharArray() : null);

        // Input is processed two chars at a time and each step reads offset + 1, so the encoded
        // string must have even length; an odd length throws ArrayIndexOutOfBoundsException on the
        // last pair.
        decodedChars = new char[encodedChars.length];
        char[] temp = new char[2];

        int offset = 0;
        while ((offset < encodedChars.length ? 0 : 1) == 0) {
            temp[0] = encodedChars[offset];
            temp[1] = encodedChars[offset + 1];

            // The pair is read back from temp after the call, so decrypt must update the array in
            // place.
            TeaCipher.decrypt(temp, keyC, keyD, keyE, keyF);
            decodedChars[offset] = temp[0];
            decodedChars[offset + 1] = temp[1];

            offset += 2;

            int state2 = stateIndex + 69;
            stateCounter = state2 % 128;
            int parity2 = state2 % 2;
        }

        int length = decodedChars[0];
        // Text starts after the length char, so the decoded length must not exceed the remaining
        // chars or the String constructor throws; any chars past that length are dropped.
        String newString = new String(decodedChars, 1, length);
        return newString;
    }

    /**
     * Builds dataDir/<folder>/<name><suffix> from the app's data directory, with folder and suffix
     * taken from decoded constants; any exception while building returns null instead of a File.
     */
    private final File prefsFile(String str) {
        File file;
        try {
            file = new File(context.getApplicationInfo().dataDir + File.separator + decodeString("").intern() + File.separator + str + decodeString("").intern());
        } catch (Exception e) {
            return null;
        }

        int state = stateCounter + 33;
        stateIndex = state % 128;
        boolean odd = state % 2 != 0;

        int state2 = stateIndex + 37;
        stateCounter = state2 % 128;
        if ((state2 % 2 == 0 ? 72 : 5) == 72) {
            throw null;
        }
        return file;
    }

    public final void migratePreferences() {
        Iterator<String> it = PreferenceNames.INSTANCE.getNames().iterator();
        String prefsName = "";
        while ((it.hasNext() ? true : false)) {
            prefsName = it.next();
            File prefsFile = prefsFile(prefsName);
            // A null path counts as unknown rather than missing, so that name is still migrated;
            // only a resolved path with no file behind it is skipped.
            if (prefsFile != null && !prefsFile.exists()) {
                continue;
            }
            SharedPreferences oldPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // -1 marks absence, so a stored value of exactly -1 is treated as missing and not
            // copied.
            long oldLongValue = oldPrefs.getLong(decodeString("").intern(), -1);
            if ((oldLongValue != -1 ? true : false)) {
                int state = stateIndex + 17;
                stateCounter = state % 128;
                boolean even = state % 2 == 0;

                if ((even ? 68 : 9) != 68) {
                    sink.putLong(decodeString("").intern(), oldLongValue);
                } else {
                    sink.putLong(decodeString("").intern(), oldLongValue);
                    int crash = 50 / 0;
                }
            }
            // With an empty default, a missing key comes back as an empty string rather than null.
            String oldStringValue = oldPrefs.getString(decodeString("").intern(), "");
            if ((oldStringValue != null ? 98 : 52) != 52) {
                int state = stateIndex + 83;
                stateCounter = state % 128;
                int parity = state % 2;
                if (!e.Q0.t.I.a((Object) oldStringValue, (Object) "")) {
                    sink.putString(decodeString("").intern(), oldStringValue);

                    int state2 = stateIndex + 121;
                    stateCounter = state2 % 128;
                    int parity2 = state2 % 2;
                }
            }

            // The encrypted view is read after the plain one, so its values reach the sink after
            // any plain values from the same name.
            EncryptedPreferences newPrefs = new EncryptedPreferences(context, prefsName, new Hasher(decodeString("").intern()));
            // Same -1 absence rule as the plain long above.
            long newLongValue = newPrefs.getLong(decodeString("").intern(), -1);
            if (newLongValue != -1) {
                int state = stateCounter + 97;
                stateIndex = state % 128;
                boolean odd = state % 2 != 0;

                if ((odd)) {
                    sink.putLong(decodeString("").intern(), newLongValue);

                    throw null;
                } else {
                    sink.putLong(decodeString("").intern(), newLongValue);
                }
            }
            String newStringValue = newPrefs.getString(decodeString("").intern(), "");
            if (!e.Q0.t.I.a((Object) newStringValue, (Object) "")) {
                int state = stateCounter + 89;
                stateIndex = state % 128;
                boolean odd = state % 2 != 0;

                if ((odd ? 0 : 59) != 0) {
                    sink.putString(decodeString("").intern(), newStringValue);
                } else {
                    sink.putString(decodeString("").intern(), newStringValue);

                    int crash = 13 / 0;
                }
            }
            // Deletion is attempted for each name that was not skipped, whether or not any value
            // was found; its result does not stop the loop.
            if (!deletePreferences(prefsName)) {
                decodeString("").intern();
            }
        }
    }

    /**
     * Uses Context.deleteSharedPreferences where the platform offers it (API 24 and up); the
     * version cut-off checked is N or O_MR1 depending on counter parity. Otherwise it deletes the
     * file from prefsFile, and any exception there yields false.
     */
    private final boolean deletePreferences(String str) {

        int state = stateCounter + 17;
        stateIndex = state % 128;
        boolean odd = state % 2 != 0;

        boolean deleted = false;
        if (odd ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int state2 = stateIndex + 87;
            stateCounter = state2 % 128;
            boolean odd2 = state2 % 2 != 0;

            if ((odd2 ? false : 1 == 1)) {
                context.deleteSharedPreferences(str);

                throw null;
            } else {
                return context.deleteSharedPreferences(str);
            }
        } else {
            try {
                File prefsFile = prefsFile(str);

                if ((prefsFile == null ? 1 : 0) == 1) {
                    e.Q0.t.I.f();
                }
                deleted = prefsFile.delete();
            } catch (Exception ignored) {
                deleted = false;
            }
        }
        return deleted;
    }

    /**
     * Holds the fixed list of preference names, built once when the class is initialized; getNames
     * returns that same List object on each call.
     */
    static final class PreferenceNames {
        @NotNull
        private static final List<String> names;
        public static final PreferenceNames INSTANCE;

        private static int stateIndex;

        private static int stateCounter = 1;
        /**
         * Replaced by initDecodeKey at the start of the static block, before the names are
         * decoded.
         */
        private static long decodeKey = 0;

        private PreferenceNames() {
        }

        @NotNull
        public static List<String> getNames() {
            int state = stateIndex + 109;
            stateCounter = state % 128;
            int parity = state % 2;

            List<String> newList = names;

            int state2 = stateIndex + 39;
            stateCounter = state2 % 128;
            int parity2 = state2 % 2;

            if ((parity2 == 0 ? 0 : 1) == 1) {
                return newList;
            }
            throw null;
        }

        // Decodes an obfuscated string constant.
        private static String decodeString(String encoded) {
            char[] encodedChars;
            char[] decodedChars;

            int state = stateIndex + 53;
            stateCounter = state % 128;

            if (state % 2 == 0) {
                int crash = 44 / 0;
                if (encoded != null) {
                    encodedChars = encoded.toCharArray();
                } else {
                    encodedChars = null;
                }
            } else {

                encodedChars = encoded != null ? encoded.toCharArray() : null;

            }

            decodedChars = CharShuffle.shuffleChars(decodeKey, encodedChars);

            int offset = 4;

            while (offset < decodedChars.length) {
                int state2 = stateCounter + 113;
                stateIndex = state2 % 128;
                int parity2 = state2 % 2;

                if ((parity2 != 0 ? 0 : 1) != 1) {

                    decodedChars[offset] = (char) (decodedChars[offset] & decodedChars[offset << 2] | (offset >> 4 | decodeKey));
                    offset += 66;
                } else {

                    // Same per-char step as the other decoders: XOR with one of the first four
                    // chars and with the low 16 bits of (offset - 4) * decodeKey.
                    decodedChars[offset] = (char) ((decodedChars[offset] ^ decodedChars[offset % 4]) ^ (offset - 4) * decodeKey);
                    ++offset;
                }

            }

            String newString = new String(decodedChars, 4, decodedChars.length - 4);
            return newString;
        }

        static {
            // The key has to be set before the three decodeString calls that produce the names.
            PreferenceNames.initDecodeKey();
            INSTANCE = new PreferenceNames();
            names = e.H0.w.c(new String[]{decodeString("").intern(), decodeString("").intern(), decodeString("").intern()});
            int state = stateIndex + 49;
            stateCounter = state % 128;
            int parity = state % 2;
        }

        static void initDecodeKey() {
            decodeKey = 2411054779200794857L;
        }
    }
}
