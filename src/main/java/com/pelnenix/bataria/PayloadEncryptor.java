package com.pelnenix.bataria;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import e.Q0.t.I;
import org.jetbrains.annotations.NotNull;

/**
 * Encrypts a payload with a random digest-derived key, places the key
 * after the first 11 bytes of the ciphertext and Base64-encodes the result.
 */
public final class PayloadEncryptor implements HeaderTransform {
    static {
        initTables();
    }

    @Override
    @NotNull
    public byte[] transform(@NotNull byte[] plain) {
        try {
            I.f(plain, decodeString(0, '\udfda', 4).intern());
            byte[] key = generateKey();
            SecretKeySpec secretKeySpec = new SecretKeySpec(key,
                    decodeString(4, '\uf54d', 3).intern());
            Cipher cipher = Cipher.getInstance(decodeString(7,
                    	'\u0000', 20).intern());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(plain);
            I.a(encrypted, decodeString(27, '\u98f0', 6).intern());
            byte[] transformed = Base64.encode(
                interleave(encrypted, key), Base64.DEFAULT);
            I.a(transformed, decodeString(33, '\u0000', 36).intern());
            return transformed;
        } catch (GeneralSecurityException e) {
            throw rethrow(e);
        }
    }

    private static byte[] generateKey() throws NoSuchAlgorithmException {
        Random rnd = new SecureRandom();
        byte[] seed = new byte[16];
        rnd.nextBytes(seed);
        MessageDigest sha = MessageDigest.getInstance(decodeString(108, '\u8951', 3).intern());
        I.a(sha, decodeString(111, '\u1c53', 32).intern());
        byte[] hashed = sha.digest(seed);
        I.a(hashed, decodeString(143, '\u7b44', 14).intern());
        return hashed;
    }

    private static byte[] interleave(byte[] block, byte[] key) {
        byte[] out = new byte[block.length + key.length];
        // first 11 bytes come from the original block
        System.arraycopy(block, 0, out, 0, 11);
        // next bytes - key
        System.arraycopy(key, 0, out, 11, key.length);
        // rest of the block
        System.arraycopy(block, 11, out, 11 + key.length, block.length - 11);
        return out;
    }

    @Override
    public void setHeaders(@NotNull Map<String, String> headers) {
        I.f(headers, decodeString(69, '\ud2f0', 7).intern());

        headers.put(decodeString(76, '\u0000', 12).intern(), decodeString(88, '\uae08', 20).intern());
    }

static void initTables() {
        keySeed = -1268818827208834283L;
        charTable = new char[]{  };
    }

    private static long keySeed;

    private static char[] charTable;    

    // Decodes an obfuscated string through the character table
    private static String decodeString(int startIndex, char key, int length) {
        char[] output = new char[length];
        int index = 0;
        while (index < length) {
            output[index] = (char)(charTable[startIndex + index] ^ index * keySeed ^ key);
            index++;
        }
        String value = new String(output);
        return value;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
