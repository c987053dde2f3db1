/*
 * Turns a Serializable object into a string and back using Java object serialization, writing each
 * byte as two letters from 'a' to 'p', high nibble first. Both public methods report any exception
 * to Crashlytics instead of throwing it. serialize returns "" on null input or on failure, and
 * deserialize returns null on null, empty or undecodable input, so those two outcomes pair up.
 */
package com.pelnenix.bataria.battery;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectHexSerializer {

    public static String serialize(Serializable object) throws IOException {

        if (object == null) {
            return "";
        }

        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(object);
            so.close();
            return toHex(bo.toByteArray());
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    public static Object deserialize(String serializedObject) throws IOException {

        if (serializedObject == null || serializedObject.length() == 0) {
            return null;
        }

        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(fromHex(serializedObject));
            ObjectInputStream si = new ObjectInputStream(bi);
            return si.readObject();
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Converts a byte array into a string of letters from 'a' to 'p'.
     *
     * @param input byte array to convert
     * @return string change of byte array
     */
    private static String toHex(byte[] input) {
        StringBuilder output = new StringBuilder();
        for (byte b : input) {
            // Masking with 0xf drops the sign bits that the shift copies in for negative bytes, so
            // each nibble is 0..15 and maps to 'a'..'p'; for example byte 0x3C gives 'd' (3 + 97)
            // then 'm' (12 + 97), and byte -1 gives 'p','p'.
            output.append((char)(((b >> 4) & 0xf) + 97)); // 97 = 'a' en ASCII
            output.append((char)(((b) & 0xf) + 97));
        }

        return output.toString();
    }

    private static byte[] fromHex(String hex) {
        // Two letters make one byte. An odd-length string makes charAt(i+1) throw on the last
        // pair, and deserialize turns that into null.
        byte[] output = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            output[i/2] = (byte)((hex.charAt(i) - 97) << 4);
            // The low nibble is added onto the shifted high nibble; 'd','m' gives 3 << 4 = 48,
            // plus 12 = 60 = 0x3C, and 'p','p' gives (byte)240 = -16, plus 15 = -1.
            output[i/2] += (byte)(hex.charAt(i+1) - 97);
        }

        return output;
    }
}
