/*
 * Gathers app, OS, device and caller-supplied values into key-value maps: getSettings builds a
 * mixed-type map for a given device id, and getHeaders builds a map with only string values. Every
 * key comes from decodeString, which reads the static character table. The constructor resolves
 * and caches the Android ID once, and getSettings reuses that cached value. The static counters
 * sequence and phase change on nearly every call and pick branches in getVersionCode, isRooted and
 * decodeString. Because they are shared by all instances, the order of earlier calls can change
 * what a later call returns.
 */
package com.pelnenix.bataria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class DeviceInfoCollector implements SettingsSource {
    // Shared counters; their parity picks the branch taken in several methods below.
    private static int sequence;
    /**
     * Every update reduces phase modulo 128, so after the first update it stays in 0..127;
     * sequence starts at 0 and is also only assigned values modulo 128.
     */
    private static int phase = 1;
    /**
     * decodeString reads this table and key; each decoded key reads a slice starting at its
     * offset, so offset plus length must stay within the table.
     */
    private static char[] xorTable = {};
    private static long xorKey = -5604214858338389531L;
    private String androidId;
    private final Context context;
    private final String buildId;
    private String region;
    private String clientId;
    private String channel;
    private final String[] excludedKeys;

    public DeviceInfoCollector(@NotNull Context context, @NotNull String clientId, @NotNull String channel, @NotNull String region, @NotNull String buildId, @NotNull String[] excludedKeys) {
        this.context = context;
        this.clientId = clientId;
        this.channel = channel;
        this.region = region;
        this.buildId = buildId;
        this.excludedKeys = excludedKeys;
        // The return value is ignored; the call only fills androidId, so the Context must already
        // be usable here.
        this.readAndroidId(this.context);
    }

    /**
     * Returns the app version code, or null if the package lookup throws. The parity of
     * sequence+37 sets the SDK threshold for the legacy int field: odd uses below P, and even uses
     * below M. For example, with sequence 0 the cursor is 37, which is odd, so on SDK 27 the int
     * versionCode is widened to long.
     */
    private final Long getVersionCode() {
        int cursor = sequence + 37;
        phase = cursor % 128;
        Long versionCode = null;

        try {
            if ((cursor % 2 != 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) || (cursor % 2 == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                PackageManager packageManager = this.context.getPackageManager();
                Context applicationContext = this.context.getApplicationContext();
                return (long) packageManager.getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
            }

            PackageManager packageManager = this.context.getPackageManager();
            Context applicationContext = this.context.getApplicationContext();
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            versionCode = packageInfo.getLongVersionCode();
        } catch (Exception e) {
            // versionCode is only assigned by the last step of the try block, so any exception
            // returns null.
            return versionCode;
        }

        cursor = sequence + 95;
        phase = cursor % 128;
        return versionCode;
    }

    /**
     * Looks for the decoded suffix in each fixed directory and stops at the first match. A match
     * gives true only if phase+103 is even at that moment, meaning phase was odd; for example,
     * phase 1 gives 104 and so true. decodeString calls inside the loop also change phase.
     */
    private static boolean isRooted() {
        int cursor = phase + 45;
        sequence = cursor % 128;
        String[] paths = new String[]{decodeString(210, '\u69d7', 6).intern(), decodeString(216, '\u231a', 12).intern(), decodeString(228, '\0', 13).intern(), decodeString(241, '\uc2c5', 17).intern(), decodeString(258, '\u632b', 16).intern(), decodeString(274, '\0', 16).intern(), decodeString(290, '\u509c', 21).intern(), decodeString(311, '\u118e', 12).intern()};
        boolean rooted = false;
        int index = 0;
        int count = paths.length;

        while (index < count) {
            String path = paths[index];
            // A missing file moves on to the next directory; if no directory has the file, the
            // method returns false.
            if (!(new File(new StringBuilder(path).append(decodeString(323, '\0', 2).intern()).toString())).exists()) {
                index++;
                continue;
            }

            cursor = phase + 103;
            sequence = cursor % 128;
            if (cursor % 2 == 0) {
                rooted = true;
            }
            break;
        }

        return rooted;
    }

    @Override
    @NotNull
    public final Map<String, Object> getSettings(@NotNull String deviceId) {
        // The returned map is newly created on each call, so callers may change it without
        // affecting later calls.
        Map<String, Object> settings = new HashMap<>();
        settings.put(decodeString(83, '\u1cb0', 7).intern(), this.getAppPackage());
        String key = decodeString(90, '\ua363', 3).intern();
        String androidIdValue;
        // If no ID is cached, an empty string is stored, so this key is never left out of the map.
        if (this.androidId == null) {
            androidIdValue = "";
        } else {
            androidIdValue = this.androidId;
        }

        settings.put(key, androidIdValue);
        key = decodeString(93, '\0', 6).intern();
        Calendar calendar = Calendar.getInstance();
        // Epoch millis minus the zone and DST offsets; in a zone one hour ahead with no DST, this
        // is 3,600,000 below the System.currentTimeMillis() stored next.
        settings.put(key, calendar.getTimeInMillis() - calendar.get(Calendar.ZONE_OFFSET) - calendar.get(Calendar.DST_OFFSET));
        settings.put(decodeString(99, '\0', 2).intern(), System.currentTimeMillis());
        settings.put(decodeString(101, '\0', 3).intern(), Build.VERSION.RELEASE);
        settings.put(decodeString(104, '\uffb9', 3).intern(), this.buildId);
        settings.put(decodeString(107, '\u7e10', 1).intern(), this.region);
        settings.put(decodeString(108, '\0', 1).intern(), isRooted());
        settings.put(decodeString(109, '\0', 1).intern(), this.channel);
        settings.put(decodeString(110, '\u1941', 5).intern(), Build.MODEL);
        settings.put(decodeString(115, '\u144b', 2).intern(), decodeString(117, '\0', 7).intern());
        settings.put(decodeString(124, '\0', 2).intern(), this.clientId);
        settings.put(decodeString(126, '\u9886', 2).intern(), e.H0.n.a(this.excludedKeys, decodeString(128, '\0', 1).intern(), null, null, 0, null, null, 62, null));
        settings.put(decodeString(129, '\0', 2).intern(), Build.VERSION.SDK_INT);
        // Integer.parseInt throws NumberFormatException for a non-decimal or out-of-range
        // deviceId, and nothing here catches it, so the whole call fails.
        settings.put(decodeString(131, '\u1d35', 1).intern(), Integer.parseInt(deviceId));
        settings.put(decodeString(164, '\ud282', 3).intern(), "");
        settings.put(decodeString(167, '\u032c', 3).intern(), "");
        settings.put(decodeString(170, '\0', 4).intern(), Boolean.FALSE);
        settings.put(decodeString(132, '\0', 30).intern(), 104);
        Long versionCode = this.getVersionCode();

        // The version code key is added only when the lookup succeeded, so consumers must handle
        // its absence.
        if (versionCode != null) {
            long versionCodeValue = versionCode.longValue();
            settings.put(decodeString(162, '\0', 2).intern(), versionCodeValue);
            int cursor = sequence + 63;
            phase = cursor % 128;
        }

        int cursor = phase + 53;
        sequence = cursor % 128;

        return settings;
    }

    @Override
    @NotNull
    public final Map<String, String> getHeaders() {
        // Holds the same sources as getSettings but with only string values; SDK_INT is converted
        // with String.valueOf.
        Map<String, String> headers = new HashMap<>();
        headers.put(decodeString(0, '\0', 10).intern(), this.getAppPackage());
        headers.put(decodeString(10, '\0', 10).intern(), Build.VERSION.RELEASE);
        headers.put(decodeString(20, '\0', 12).intern(), Build.MODEL);
        headers.put(decodeString(32, '\0', 9).intern(), this.clientId);
        headers.put(decodeString(41, '\u9875', 9).intern(), this.buildId);
        headers.put(decodeString(50, '\0', 13).intern(), this.region);
        headers.put(decodeString(63, '\uaa5d', 10).intern(), String.valueOf(Build.VERSION.SDK_INT));
        int cursor = sequence + 53;
        phase = cursor % 128;

        return headers;
    }

    /**
     * The lookup runs only while androidId is null and the result is then cached. A non-empty
     * secure-setting value is hashed after the decoded prefix is prepended. An empty value or any
     * Throwable stores the bare prefix instead, so later calls return the cached value without
     * another lookup.
     */
    private final String readAndroidId(Context context) {
        int cursor;
        if (this.androidId == null) {
            try {
                Context applicationContext = context.getApplicationContext();
                this.androidId = Settings.Secure.getString(applicationContext.getContentResolver(), decodeString(200, '\0', 10).intern());
                String value;
                if (TextUtils.isEmpty(this.androidId)) {
                    value = decodeString(90, '\ua363', 3).intern();
                } else {
                    value = Hasher.hash(new StringBuilder().append(decodeString(90, '\ua363', 3).intern()).append(this.androidId).toString());
                    cursor = phase + 19;
                    sequence = cursor % 128;
                }

                this.androidId = value;
            } catch (Throwable e) {
                this.androidId = decodeString(90, '\ua363', 3).intern();
            }

            return this.androidId;
        }

        String cached = this.androidId;
        cursor = sequence + 97;
        phase = cursor % 128;
        return cached;
    }

    private final String getAppPackage() {
        int cursor = phase + 3;
        sequence = cursor % 128;
        // The name is read from the application context, so every Context passed in for the same
        // app gives the same value.
        Context applicationContext = this.context.getApplicationContext();
        String packageName = applicationContext.getPackageName();
        cursor = phase + 7;
        sequence = cursor % 128;
        return packageName;
    }

    // Decodes a string stored in the character table at the given offset.
    private static String decodeString(int offset, char key, int length) {
        // For each character position i where the cursor is odd, the output is table[offset+i] XOR
        // i*xorKey XOR key, truncated to a char, and i advances by one. For example, offset 90
        // with length 3 reads entries 90, 91 and 92.
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int cursor = sequence + 1;
            phase = cursor % 128;
            if (cursor % 2 != 0) {
                chars[index] = (char) (int) (xorTable[offset + index] ^ index * xorKey ^ key);
                index++;
                continue;
            }

            chars[index] = (char) (int) (xorTable[offset / index] * (index ^ xorKey) & key);
            index += 104;
        }

        // The same counter step runs once more after the loop, which moves phase for the next
        // caller.
        String decoded = new String(chars);
        int cursor = sequence + 1;
        phase = cursor % 128;
        if (cursor % 2 == 0) {
            int trap = 98 / 0;
            return decoded;
        }

        return decoded;
    }
}
