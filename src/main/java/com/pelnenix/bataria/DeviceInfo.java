package com.pelnenix.bataria;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceInfo {
    private static int counterA;
    private static int counterB = 1;
    private static char[] decodeKey = {};
    private static long decodeSeed = 8969026351387505665L;
    @NotNull
    public final String board;
    @NotNull
    public final String brand;
    private final boolean charging;
    @NotNull
    public final String device;
    @NotNull
    public final String fingerprint;
    @NotNull
    public final String hardware;
    @NotNull
    public final String manufacturer;
    @NotNull
    public final String model;
    private final boolean present;
    @NotNull
    public final String product;
    @NotNull
    public final String release;
    @NotNull
    public final String serial;
    @NotNull
    public final String version;

    public DeviceInfo(@NotNull String manufacturer, @NotNull String model, @NotNull String serial, @NotNull String brand, @NotNull String product, @NotNull String hardware, @NotNull String board, @NotNull String device, @NotNull String fingerprint, boolean charging, boolean present, @NotNull String version, @NotNull String release) {
        e.Q0.t.I.f(manufacturer, decodeString(0, '\ub3b2', 6).intern());
        e.Q0.t.I.f(model, decodeString(6, '\u5d79', 11).intern());
        e.Q0.t.I.f(serial, decodeString(17, '\u37df', 16).intern());
        e.Q0.t.I.f(brand, decodeString(33, '\u0000', 11).intern());
        e.Q0.t.I.f(product, decodeString(44, '\u64dc', 11).intern());
        e.Q0.t.I.f(hardware, decodeString(55, '\u0000', 17).intern());
        e.Q0.t.I.f(board, decodeString(72, '\u0000', 3).intern());
        e.Q0.t.I.f(device, decodeString(75, '\u3768', 16).intern());
        e.Q0.t.I.f(fingerprint, decodeString(91, '\u0000', 16).intern());
        e.Q0.t.I.f(version, decodeString(107, '\u0dd7', 17).intern());
        e.Q0.t.I.f(release, decodeString(124, '\u0000', 10).intern());
        this.manufacturer = manufacturer;
        this.model = model;
        this.serial = serial;
        this.brand = brand;
        this.product = product;
        this.hardware = hardware;
        this.board = board;
        this.device = device;
        this.fingerprint = fingerprint;
        this.charging = charging;
        this.present = present;
        this.version = version;
        this.release = release;
    }

    public final boolean isPresent() {
        int i = counterB + 55;
        counterA = i % 128;
        if ((i % 2 != 0 ? 1 : 0) != 1) {
            return this.present;
        }
        throw null;
    }

    public final boolean isCharging() {
        int i = counterB + 3;
        counterA = i % 128;
        i %= 2;
        boolean z = this.charging;
        i = counterB + 107;
        counterA = i % 128;
        i %= 2;
        return z;
    }

    // Decodes an obfuscated string constant from the key table.
    private static String decodeString(int offset, char key, int length) {
        char[] cArr = new char[length];
        int step = counterB + 105;
        counterA = step % 128;
        int parity = step % 2;
        int index = 0;
        while (true) {
            int flag = 1;
            if (!(index < length)) {
                flag = 0;
            }
            if (flag != 1) {
                break;
            }
            step = counterA + 111;
            counterB = step % 128;
            step %= 2;
            cArr[index] = (char) (int) ((((long) index) * decodeSeed) ^ ((long) (decodeKey[offset + index] ^ key)));
            index++;
        }
        return new String(cArr);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        int i = counterA + 113;
        counterB = i % 128;
        if ((i % 2 == 0 ? 0 : 1) != 0) {
            if (this == obj) {
                return true;
            }
        } else {
            boolean z = false;
            int i2 = 43 / 0;
            if (this == obj) {
                z = true;
            }
            if (z) {
                return true;
            }
        }
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        i = counterA + 73;
        counterB = i % 128;
        i %= 2;
        DeviceInfo other = (DeviceInfo) obj;
        if (i == 0) {
            e.Q0.t.I.a(this.manufacturer, other.manufacturer);
            throw null;
        }
        if (e.Q0.t.I.a(this.manufacturer, other.manufacturer) && e.Q0.t.I.a(this.model, other.model) && e.Q0.t.I.a(this.serial, other.serial)
                && (e.Q0.t.I.a(this.brand, other.brand) ? 0 : 1) != 1) {
            i = counterA + 43;
            counterB = i % 128;
            if (i % 2 == 0) {
                e.Q0.t.I.a(this.product, other.product);
                throw null;
            }
            if (e.Q0.t.I.a(this.product, other.product) && e.Q0.t.I.a(this.hardware, other.hardware)
                    && (e.Q0.t.I.a(this.board, other.board) ? 0 : 1) == 0 && e.Q0.t.I.a(this.device, other.device)
                    && e.Q0.t.I.a(this.fingerprint, other.fingerprint) && (this.charging == other.charging ? 48 : 'R') == '0'
                    && this.present == other.present && e.Q0.t.I.a(this.version, other.version)
                    && (e.Q0.t.I.a(this.release, other.release) ? 0 : 1) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String str = this.manufacturer;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        str = this.model;
        hashCode = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        str = this.serial;
        hashCode = (hashCode + ((str != null ? '+' : '8') != '+' ? 0 : str.hashCode())) * 31;
        str = this.brand;
        int brandHash;
        if (str != null) {
            brandHash = str.hashCode();
        } else {
            int step = counterA + 49;
            counterB = step % 128;
            brandHash = 0;
        }
        hashCode = (hashCode + brandHash) * 31;
        str = this.product;
        hashCode = (hashCode + ((str != null ? 'a' : 'N') != 'N' ? str.hashCode() : 0)) * 31;
        str = this.hardware;
        hashCode = (hashCode + ((str != null ? 0 : 1) != 0 ? 0 : str.hashCode())) * 31;
        str = this.board;
        hashCode = (hashCode + ((str != null ? 0 : 1) != 0 ? 0 : str.hashCode())) * 31;
        str = this.device;
        int deviceHash;
        if (str != null) {
            deviceHash = str.hashCode();
        } else {
            int step = counterA + 71;
            counterB = step % 128;
            int parity = step % 2;
            deviceHash = 0;
        }
        hashCode = (hashCode + deviceHash) * 31;
        str = this.fingerprint;
        hashCode = (hashCode + ((str != null ? '\u0018' : 'c') != 'c' ? str.hashCode() : 0)) * 31;
        hashCode = (hashCode + (this.charging ? 1 : 0)) * 31;
        hashCode = (hashCode + (this.present ? 1 : 0)) * 31;
        str = this.version;
        int versionHash;
        if ((str != null ? (char) 9 : '\n') != '\t') {
            versionHash = 0;
        } else {
            int step = counterA + 115;
            counterB = step % 128;
            if ((step % 2 == 0 ? 23 : 47) != 47) {
                str.hashCode();
                throw null;
            }
            versionHash = str.hashCode();
        }
        hashCode = (hashCode + versionHash) * 31;
        str = this.release;
        return hashCode + (str != null ? str.hashCode() : i);
    }

    @Override
    @NotNull
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(decodeString(134, '\ua547', 24).intern());
        stringBuilder.append(this.manufacturer).append(decodeString(158, '\u0000', 14).intern());
        stringBuilder.append(this.model).append(decodeString(172, '\u00d2', 19).intern());
        stringBuilder.append(this.serial).append(decodeString(191, '\u0000', 14).intern());
        stringBuilder.append(this.brand).append(decodeString(205, '\u0000', 14).intern());
        stringBuilder.append(this.product).append(decodeString(219, '\u8228', 20).intern());
        stringBuilder.append(this.hardware).append(decodeString(239, '\ud2be', 6).intern());
        stringBuilder.append(this.board).append(decodeString(245, '\u0000', 19).intern());
        stringBuilder.append(this.device).append(decodeString(264, '\ue2ed', 19).intern());
        stringBuilder.append(this.fingerprint).append(decodeString(283, '\u497a', 6).intern());
        stringBuilder.append(this.charging).append(decodeString(289, '\u6ba4', 19).intern());
        stringBuilder.append(this.present).append(decodeString(308, '\uf58c', 20).intern());
        stringBuilder.append(this.version).append(decodeString(328, '\u0000', 13).intern());
        stringBuilder.append(this.release).append(decodeString(341, '\ub6d5', 1).intern());
        String result = stringBuilder.toString();
        int i = counterA + 61;
        counterB = i % 128;
        int parity = i % 2;
        return result;
    }
}
