package com.pelnenix.bataria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.io.UnsupportedEncodingException;

import e.Q0.t.I;
import e.f0;
import org.jetbrains.annotations.NotNull;

public final class ConnectionChecker {

    static {
        initTables();
    }

    public static final ConnectionChecker INSTANCE = new ConnectionChecker();

    private ConnectionChecker() {
    }

    @SuppressLint({"MissingPermission"})
    public static boolean isInternetAvailable(@NotNull Context ctx) {
        NetworkCapabilities networkCapabilities;
        I.f(ctx, decodeString(null, 19, null, "").intern());
        try {
            // When the state cannot be checked, the connection counts as available
            if (!App.INSTANCE.hasPermission(ctx, decodeString(null, 53, null, "").intern())) {
                return true;
            }
            Object systemService = ctx.getSystemService(decodeString(null, 82, null, "").intern());
            if (systemService != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())) == null) {
                    return true;
                }
                return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
            throw new f0(decodeString(null, 127, null, "").intern());
        } catch (Exception e) {
            return true;
        }
    }

    // Decodes an obfuscated string through the character table
    private static String decodeString(int[] encoded, int shift, String charText, String byteText) {
        byte[] textInBytes;
        char[] textInChars;
        if (byteText == null ? false : true) {
            try {
                textInBytes = byteText.getBytes("");
            } catch (UnsupportedEncodingException e) {
                throw rethrow(e);
            }
        } else {
            textInBytes = null;
        }
        if (charText != null) {
            textInChars = charText.toCharArray();
        } else {
            textInChars = null;
        }
        int[] sliceInt = encoded;
        char[] tableLocal = charTable;
        int offsetLocal = charOffset;
        char[] proceeded = new char[0];
        Object _result = null;

        if (byteMode) {
            proceeded = new char[textInBytes.length];
            for (int i = 0; i < textInBytes.length; i++) {
                proceeded[i] = (char)((tableLocal[textInBytes[textInBytes.length-1-i]+shift] - offsetLocal));
            }
            _result = new String(proceeded);
        } else if (reverseMode) {
            proceeded = new char[textInChars.length];
            for (int i = 0; i < textInChars.length; i++) {
                proceeded[i] = (char)((tableLocal[textInChars[textInChars.length-1-i]-shift] - offsetLocal));
            }
            _result = new String(proceeded);
        } else {
            proceeded = new char[encoded.length];
            for (int i = 0; i < encoded.length; i++) {
                proceeded[i] = (char)((tableLocal[sliceInt[encoded.length-1-i]-shift] - offsetLocal));
            }
            _result = new String(proceeded);
        }

        return (String)_result;
    }

    static void initTables() {
        reverseMode = true;
        byteMode = true;
        charOffset = 129;
        charTable = new char[]{  };
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static boolean reverseMode;

    private static boolean byteMode;

    private static char[] charTable;

    private static int charOffset ;

}
