package com.pelnenix.bataria.logging;

import com.pelnenix.bataria.BatteryUtilsKt;

import java.lang.reflect.Method;
import java.util.Locale;

public class ReflectiveLogger implements LogSink {

    private static char[] keyTable;
    private static long xorKey;
    // liczniki sterujace przeplywem - parzystosc wybiera galaz
    private static int callCounter = 1;
    private static int sequence;
    private static final int N2 = 128;

    private static boolean enabled;
    private static String logTag;
    private static int logLevel;

    private static Method fallbackLogMethod;
    private static Method logMethod;

    static {
        initTables();
        logTag = decode(89, '\u529a', 8).intern();
        logLevel = 2;
        enabled = true;
    }

    static {
        try {
            Class<?> clazz = Class.forName(decode(97, '\u0000', 12).intern() + decode(109, '\u1311', 4).intern());
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                int selector = callCounter + 93;
                sequence = selector % N2;
                if (selector % 2 != 0) {
                    if (decode(22, '\u0000', 1).intern().equals(method.getName())) {
                        logMethod = method;
                        continue;
                    }
                } else if (decode(113, '\u0000', 1).intern().equals(method.getName())) {
                    logMethod = method;
                    continue;
                }
                if (!decode(114, '\u79f2', 1).intern().equals(method.getName()))
                    continue;
                sequence = (callCounter + 3) % N2;
                fallbackLogMethod = method;
                sequence = (callCounter + 77) % N2;
            }
        } catch (Throwable e) {
            decode(115, '\ud7e5', 6).intern();
            decode(121, '\u0000', 18).intern();
            e.getMessage();
        }
    }

    public void logInfo(String message) {
        if (!enabled)
            return;
        int step = callCounter + 51;
        sequence = step % N2;
        if (logLevel > 7)
            return;
        String infoMessage = callerTag() + decode(0, '\u0000', 3).intern() + message;
        try {
            logMethod.invoke(null, logTag, infoMessage, null);
        } catch (Throwable e) {
            e.getMessage();
            return;
        }
        step = callCounter + 41;
        sequence = step % N2;
        if (step % 2 == 0)
            return;
        // pulapka: przy nieparzystym liczniku rzuca ArithmeticException
        int trap = 29 / 0;
    }

    public void logWarning(String message) {
        if (enabled) {
            int step = callCounter + 29;
            sequence = step % N2;
            if (logLevel <= 7) {
                String warnMessage = callerTag() + decode(0, '\u0000', 3).intern() + message;
                try {
                    fallbackLogMethod.invoke(null, logTag, warnMessage, null);
                } catch (Throwable e) {
                    e.getMessage();
                    return;
                }
                step = sequence + 11;
                callCounter = step % N2;
                if (step % 2 != 0)
                    return;
                // pulapka: przy parzystym liczniku rzuca NullPointerException
                throw null;
            }
        }
        callCounter = (sequence + 3) % N2;
    }

    static void initTables() {
        keyTable = new char[]{};
        xorKey = 4612095517832059908L;
    }

    private static String decode(final int offset, final char key, final int length) {
        final char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (keyTable[offset + index] ^ xorKey * index ^ key);
            callCounter = (sequence + 59) % N2;
        }
        String result = new String(chars);
        sequence = (callCounter + 119) % N2;
        return result;
    }

    private static String callerTag() {
        callCounter = (sequence + 67) % N2;
        String tag = Thread.currentThread().getName();
        StackTraceElement[] trace;
        try {
            trace = Thread.currentThread().getStackTrace();
            if (trace.length < 5) {
                BatteryUtilsKt.getStackTraceString(Thread.currentThread());
                decode(8, '\u0000', 47).intern();
                return String.format(Locale.ENGLISH, decode(55, '\u0000', 15).intern(), tag);
            }
        } catch (Exception e) {
            decode(70, '\ucc54', 19).intern();
            return String.format(Locale.ENGLISH, decode(55, '\u0000', 15).intern(), tag);
        }
        callCounter = (sequence + 125) % N2;
        try {
            String t = trace[4].getClassName();
            tag = String.format(Locale.ENGLISH, decode(3, '\u7666', 5).intern(), tag, t);
        } catch (Exception e) {
            decode(70, '\ucc54', 19).intern();
            return String.format(Locale.ENGLISH, decode(55, '\u0000', 15).intern(), tag);
        }
        int step = sequence + 121;
        callCounter = step % N2;
        if (step % 2 != 0)
            return tag;
        // pulapka: przy parzystym liczniku rzuca NullPointerException
        throw null;
    }
}
