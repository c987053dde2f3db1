/*
 * Wraps an Android SharedPreferences file so that every key and every value passes through a
 * StringCipher before it is stored or looked up. Each accessor encrypts the caller's key and
 * checks for it in the file. Reads then decrypt the stored string and parse it into the requested
 * type, while writes turn the value into text and store it through putEncrypted. All values, longs
 * and booleans included, are held as encrypted strings. A character table and a mixing constant
 * are shared by all instances; the static initializer fills them once, and decode reads them.
 */
package com.pelnenix.bataria;

import android.content.Context;

import java.nio.ByteBuffer;
import org.jetbrains.annotations.NotNull;

/**
 * Ensures regular prefs keys are never stored in plaintext.
 */
public final class EncryptedPreferences implements PreferenceStore {
    /**
     * Filled once by initCharTable; decode reads slices of it by offset and length, so every
     * offset plus length used must stay within its 601 entries.
     */
    private static char[] charTable;
    /**
     * Per-position mixing constant for decode: the character at index n of a slice is combined
     * with n times this value.
     */
    private static long xorKey;
    private final android.content.SharedPreferences prefs;
    private final StringCipher cipher;

    static {
        // Must run before any instance is built, since the constructor already calls decode.
        initCharTable();
    }

    public EncryptedPreferences(@NotNull Context context, @NotNull String name, @NotNull StringCipher cipher) {
        e.Q0.t.I.f(context, decode(513, '\0', 7).intern());
        e.Q0.t.I.f(name, decode(520, '\0', 18).intern());
        e.Q0.t.I.f(cipher, decode(538, '\0', 13).intern());
        // The same name always maps to the same file, so two instances built with one name share
        // their entries.
        android.content.SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        e.Q0.t.I.a(preferences, decode(551, '\0', 50).intern());
        this.prefs = preferences;
        this.cipher = cipher;
    }

    @Override // com.pelnenix.bataria.PreferenceStore
    @NotNull
    public final String getString(@NotNull String key, @NotNull String defaultValue) {
        e.Q0.t.I.f(key, decode(0, '\0', 3).intern());
        e.Q0.t.I.f(defaultValue, decode(3, '\0', 12).intern());
        decode(15, '\u7db1', 37).intern();
        // Lookup relies on encrypt giving the same output for the same key on every call, since
        // the result is used directly as the stored key.
        String encryptedKey = this.cipher.encrypt(key);
        e.Q0.t.I.a((Object) encryptedKey, decode(457, '\0', 27).intern());
        // Checking contains first means an absent key returns defaultValue without any decryption
        // attempt.
        if (this.prefs.contains(encryptedKey)) {
            String stored = this.prefs.getString(encryptedKey, defaultValue);
            String value;
            // A stored value that fails to decrypt is reported, and the caller gets defaultValue
            // instead of an exception.
            try {
                value = this.cipher.decrypt(stored);
                e.Q0.t.I.a((Object) value, decode(52, '\0', 43).intern());
            } catch (Throwable error) {
                reportDecryptionError(error);
                decode(95, '\uda05', 25).intern();
                return defaultValue;
            }
            return value;
        }
        return defaultValue;
    }

    @Override // com.pelnenix.bataria.PreferenceStore
    public final long getLong(@NotNull String key, long defaultValue) {
        e.Q0.t.I.f(key, decode(0, '\0', 3).intern());
        decode(234, '\u537c', 35).intern();
        String encryptedKey = this.cipher.encrypt(key);
        e.Q0.t.I.a((Object) encryptedKey, decode(457, '\0', 27).intern());
        if (this.prefs.contains(encryptedKey)) {
            String stored = this.prefs.getString(encryptedKey, String.valueOf(defaultValue));
            try {
                // Long.valueOf throws NumberFormatException on text like "12a", and the catch
                // treats that like a decryption failure, falling back to defaultValue; decrypted
                // "42" returns 42.
                Number number = Long.valueOf(this.cipher.decrypt(stored));
                e.Q0.t.I.a(number, decode(269, '\0', 50).intern());
                return number.longValue();
            } catch (Throwable error) {
                reportDecryptionError(error);
                decode(319, '\ua9f1', 23).intern();
            }
        }
        return defaultValue;
    }

    @Override // com.pelnenix.bataria.PreferenceStore
    public final boolean getBoolean(@NotNull String key) {
        e.Q0.t.I.f(key, decode(0, '\0', 3).intern());
        decode(120, '\0', 38).intern();
        String encryptedKey = this.cipher.encrypt(key);
        e.Q0.t.I.a((Object) encryptedKey, decode(457, '\0', 27).intern());
        if (this.prefs.contains(encryptedKey)) {
            String stored = this.prefs.getString(encryptedKey, "true");
            try {
                // Boolean.valueOf gives true only for "true" ignoring case; any other decrypted
                // text, such as "yes", yields false rather than an error.
                Boolean value = Boolean.valueOf(this.cipher.decrypt(stored));
                e.Q0.t.I.a(value, decode(158, '\u5542', 50).intern());
                return value;
            } catch (Throwable error) {
                reportDecryptionError(error);
                decode(208, '\0', 26).intern();
            }
        }
        // Absent keys and failed decryptions both reach this line and yield true.
        return true;
    }

    @Override // com.pelnenix.bataria.PreferenceStore
    public final void putString(@NotNull String key, @NotNull String value) {
        e.Q0.t.I.f(key, decode(0, '\0', 3).intern());
        e.Q0.t.I.f(value, decode(342, '\0', 5).intern());
        decode(347, '\u3004', 31).intern();
        String encryptedKey = this.cipher.encrypt(key);
        e.Q0.t.I.a((Object) encryptedKey, decode(457, '\0', 27).intern());
        putEncrypted(encryptedKey, value);
    }

    @Override // com.pelnenix.bataria.PreferenceStore
    public final boolean contains(@NotNull String key) {
        e.Q0.t.I.f(key, decode(0, '\0', 3).intern());
        android.content.SharedPreferences sharedPreferences = this.prefs;
        String encryptedKey = this.cipher.encrypt(key);
        e.Q0.t.I.a((Object) encryptedKey, decode(457, '\0', 27).intern());
        // Only the encrypted form of the key is looked up, so entries written under plaintext keys
        // are not seen.
        return sharedPreferences.contains(encryptedKey);
    }

    @Override // com.pelnenix.bataria.PreferenceStore
    public final void putBoolean(@NotNull String key, boolean value) {
        e.Q0.t.I.f(key, decode(0, '\0', 3).intern());
        decode(378, '\u923d', 41).intern();
        String encryptedKey = this.cipher.encrypt(key);
        e.Q0.t.I.a((Object) encryptedKey, decode(457, '\0', 27).intern());
        // Booleans are stored as "true" or "false" text, matching what getBoolean parses back.
        putEncrypted(encryptedKey, String.valueOf(value));
    }

    @Override // com.pelnenix.bataria.PreferenceStore
    public final void putLong(@NotNull String key, long value) {
        e.Q0.t.I.f(key, decode(0, '\0', 3).intern());
        decode(419, '\u50a0', 38).intern();
        String encryptedKey = this.cipher.encrypt(key);
        e.Q0.t.I.a((Object) encryptedKey, decode(457, '\0', 27).intern());
        // Stored as decimal text, so -5 becomes "-5", which getLong reads back with Long.valueOf.
        putEncrypted(encryptedKey, String.valueOf(value));
    }

    private final void putEncrypted(String encryptedKey, String value) {
        String encryptedValue = this.cipher.encrypt(value);
        e.Q0.t.I.a((Object) encryptedValue, decode(484, '\u65f2', 29).intern());
        // apply writes to disk asynchronously, but later reads from this preferences object see
        // the new value at once.
        this.prefs.edit().putString(encryptedKey, encryptedValue).apply();
    }

    private static void reportDecryptionError(Throwable error) {
        ErrorLogger errorLogger = ErrorLogger.Companion.getInstance();
        e.Q0.t.I.f(error, ErrorLogger.decode(0, 9, '\u0945').intern());
        errorLogger.log(ErrorLogger.decode(9, 2, '\u8b76').intern(), true);
    }

    // Rebuilds an obfuscated string from the shared char table.
    private static String decode(int i, char key, int i2) {
        char[] cArr = new char[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            // Each output char is the table char XOR (position times xorKey) XOR key, and the cast
            // keeps the low 16 bits; at position 0 the middle term is zero, so only key alters the
            // first char.
            cArr[i3] = (char) (charTable[i + i3] ^ (((long) i3) * xorKey) ^ key);
        }
        return new String(cArr);
    }

    static void initCharTable() {
        try {
            // The size matches the largest slice used: decode(551, ..., 50) ends exactly at 601.
            char[] table = new char[601];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 601);
            charTable = table;
            xorKey = 8504125937912479325L;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the throwable unchanged; inside a static initializer the JVM
            // then surfaces it as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the compiler accepts throwing any Throwable without a throws
        // clause at the call site; the declared RuntimeException return is never produced.
        throw (T) thrown;
    }
}
