package com.pelnenix.bataria;

import org.jetbrains.annotations.NotNull;

public final class ConfigHolder {

    public static final class DefaultConfig {
        private static char[] keyChars;
        private static long keyMask;
        private static int mixPhase = 1;
        public static final Sentinel sentinel;
        @NotNull
        private static final ChargeRecord defaultRecord;
        private static int mixState;

        public static final class Sentinel {
            private Sentinel() {
            }

            public Sentinel(byte marker) {
                this();
            }
        }

        static {
            initKeys();
            sentinel = new Sentinel((byte) 0);
            defaultRecord = new ChargeRecord(decodeChars(0, 11, '\u483f').intern(), decodeChars(11, 4, '\udc8b').intern(), 28800000L);
            int step = mixPhase + 41;
            mixState = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
        }

        public static final ChargeRecord getDefaultRecord() {
            mixState = (mixPhase + 123) % 128;
            ChargeRecord chargeRecord = defaultRecord;
            mixState = (mixPhase + 125) % 128;
            return chargeRecord;
        }

        private static String decodeChars(int off, int size, char salt) {
            char[] buf = new char[size];
            int i = 0;
            while (i < size) {
                int step = mixState + 41;
                mixPhase = step % 128;
                if (step % 2 == 0) {
                    buf[i] = (char) (int) (keyChars[off << i] ^ (i + keyMask) ^ salt);
                    i += 115;
                    continue;
                }
                buf[i] = (char) (int) (keyChars[off + i] ^ (i * keyMask) ^ salt);
                i++;
            }
            String result = new String(buf);
            int step = mixPhase + 69;
            mixState = step % 128;
            if (step % 2 == 0) {
                return result;
            }
            int fault = 40 / 0;
            return result;
        }

        static void initKeys() {
            keyChars = new char[]{};
            keyMask = -1998693324155380145L;
        }
    }
}
